/*
 * Provides static helpers for the do-not-disturb feature's network and storage work. Objects are
 * Java-serialized, Base64-encoded and stored in one private SharedPreferences file, then read back
 * the same way. fetchCityPhonemark downloads city phone-mark data on the shared executor, stores
 * it under a fixed key and reports the outcome to a Handler through message codes.
 * buildJsonRpcRequest wraps parameters in a JSON-RPC 2.0 envelope with client identity fields. The
 * two send methods post a request on a background task and deliver a result, error or no-network
 * outcome to a ResponseCallback.
 */
package com.chinamobile.contacts.im.donotdisturbe.intercept;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.model.DisturbeLevelInfo;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.request.ResponseParser;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import android.util.Base64;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DisturbeRequestUtil {

    /**
     * 序列化对象
     * 
     * @param obj
     * @return
     * @throws IOException
     */
    public static String serialize(Object obj) throws IOException {
        // Null becomes an empty string, which getObject reads back as null.
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        // Flag 0 is Base64.DEFAULT, which inserts line breaks. deserialize decodes with the same
        // flag, so the two must stay paired.
        String serStr = new String(Base64.encode(serialObj.toByteArray(), 0));
        objStream.close();
        return serStr;
    }

    /**
     * 反序列化对象
     * 
     * @param str
     * @return
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserialize(String str) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        // Reverses serialize: decodes the Base64 with the default flag, then reads one object with
        // Java serialization. A null str throws a NullPointerException.
        byte[] mobileBytes = Base64.decode(str.getBytes(), 0);
        ByteArrayInputStream serialObj = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        Object obj = objStream.readObject();
        objStream.close();
        return obj;
    }

    /**
     * 存储对象
     * 
     * @param key
     * @param obj
     * @return
     */
    public static boolean putObject(Context context, String key, Object obj) {
        // Every object shares this one private preferences file. Entries are told apart only by
        // key.
        SharedPreferences sp = context.getSharedPreferences("disturbepublicutil",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, serialize(obj));
            // serialize runs before putString, so a serialization failure writes nothing and
            // returns false. commit writes synchronously and reports whether the write succeeded.
            return editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取对象
     * 
     * @param key
     * @return
     */
    public static Object getObject(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("disturbepublicutil",
                Context.MODE_PRIVATE);
        String mobileAES = sp.getString(key, "");
        Object obj = null;
        // A missing key, or an empty stored value such as one saved from null, returns null.
        if (TextUtils.isEmpty(mobileAES)) {
            return obj;
        }
        try {
            obj = deserialize(mobileAES);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * 获取城市号码标记信息
     * 
     * @param context
     * @param handler
     */
    public static void fetchCityPhonemark(final Context context, final Handler handler) {
        // Handler codes: -2 means no network or an empty reply, -1 means a failed response or a
        // parse error, and 0 is sent on success. Sending -2 here does not return, so the request
        // below still runs and the handler can get a second message.
        Message msg = new Message();
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            msg.what = -2;// 无网络
            handler.sendMessage(msg);
        }
        // The network call runs on Main.executor, off the caller's thread. The outcome reaches the
        // caller only through handler messages.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String result = MultiCallApi.postBase(context,
                            "/batch-query/sdk/getCityPhonemarkAll");
                    if (TextUtils.isEmpty(result)) {
                        msg.what = -2;
                        handler.sendMessage(msg);
                        return;
                    }
                    DisturbeLevelInfo obj = new DisturbeLevelInfo();
                    parseCityPhonemark(context, result, handler, obj);
                } catch (Exception e) {
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }

            }
        });

    }

    /**
     * Parses with parser type 0. On success it fills obj with status 0, level from the total, type
     * from the identify number and text from the mark list as a JSON string. It saves obj under
     * disturbe_getcityphonemark and sends what 0. A failed response sends -1 with obj
     * "(code)message", and an exception sends -1 with the exception message.
     */
    private static void parseCityPhonemark(final Context context, String result, Handler handler,
                                           DisturbeLevelInfo obj) {
        try {
            ResponseParser respParser = new ResponseParser(0);
            respParser.parse(result);
            if (respParser.isSuccess()) {
                obj.status = 0;
                obj.errorCode = "0";
                obj.errorMessage = "";
                obj.setLevel(respParser.getTotal());
                obj.setType(respParser.getIdentifyNum());
                JSONArray data = respParser.getMarkList();
                // Without a mark list, the text is left unset in the stored object.
                if (data != null) {
                    obj.setText(!(data instanceof JSONArray)?data.toString():NBSJSONArrayInstrumentation.toString(data));
                }
                DisturbeRequestUtil.putObject(context, "disturbe_getcityphonemark", obj);
                handler.sendEmptyMessage(0);
            } else {
                String code = respParser.getRespCode();
                String message = respParser.getRespDesc();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "(" + code + ")" + message;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }

    }

    /**
     * Client fields are added to the caller's params object itself, so the passed JSONObject is
     * changed. The id is a random 4-digit string. The result has the form {id, jsonrpc "2.0",
     * method, params {caller keys, from, version, device_id, session, client_id "4"}}. A
     * JSONException stops filling partway, but the partly built envelope is still returned.
     */
    public static String buildJsonRpcRequest(Context context, String method, JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", ApplicationUtils2.randomNumberString(4));
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", method);
            params.put("from", ApplicationUtils2.getMobileChannel(context));
            params.put("version", ApplicationUtils2.getVersionName(context));
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            params.put("session", ContactAccessor.getAuth(context).getSession());
            params.put("client_id", "4");
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return !(jsonObject instanceof JSONObject)?jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * rpc请求
     * 
     * @param context
     * @param method
     * @param params
     * @param callback
     */
    public static void sendJsonRequest(final Context context, final String method, final String params,
    		final int parserType,
                                       final DisturbeRequestUtil.ResponseCallback callback) {
        // Posts params as a UTF-8 JSON body and parses the reply with a ResponseParser of the
        // given parserType. The callback gets getDataString on success, the response code and
        // description on failure, and an empty code with a network-error text when the reply is
        // empty.
        Logger2.info("king", "sendStrangeRequest " + method + " " + params);
        MainExecutorTask<String, Void, String> task = new MainExecutorTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                return request(args);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String request(String... args) {
                return SyncNetwork.postRequestWithCharset(context, "utf-8", "application/json",
                        method, params);
            }

            protected void handleResult(String result) {
                Logger2.info("king", "sendRequest result " + result);
                // With a null callback the request still runs, but its result is dropped.
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(result)) {
                    callback.onError("", "网络异常");
                    return;
                } else {
                    try {

                        ResponseParser respParser = new ResponseParser(parserType);
                        respParser.parse(result);
                        if (respParser.isSuccess()) {
                            callback.onResult(respParser.getDataString());
                        } else {
                            String errorCode = respParser.getRespCode();
                            String errorMessage = respParser.getRespDesc();
                            callback.onError(errorCode, errorMessage);
                            Logger2.info("king", "sendRequest errorCode " + errorCode
                                    + " errorMessage " + errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // With no network and a callback, onNoNetwork is called and nothing is sent. With a null
        // callback the request is sent anyway.
        if (!ApplicationUtils2.isNetworkAvailable(context) && callback != null) {
            Logger2.info("king", "无网络");
            callback.onNoNetwork();
        } else {
            task.executeOnMainExecutor();
        }
    }

    /**
     * rpc请求
     * 
     * @param context
     * @param method
     * @param params
     * @param callback
     */
    public static void sendRequest(final Context context, final String method, final String params,
            final DisturbeRequestUtil.ResponseCallback callback) {
        // Same flow as sendJsonRequest, but it posts through SyncNetwork.postRequest and reads the
        // reply as a raw JSON-RPC object instead of through ResponseParser.
        Logger2.info("king", "sendRequest " + method + " " + params);
        MainExecutorTask<String, Void, String> task = new MainExecutorTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                return request(args);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String request(String... args) {
                return SyncNetwork.postRequest(context, method, params);
            }

            protected void handleResult(String result) {
                Logger2.info("king", "sendRequest result " + result);
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(result)) {
                    callback.onError("", "网络异常");
                    return;
                } else {
                    try {
                        JSONObject jsObj = !(result instanceof String)?new JSONObject(result):NBSJSONObjectInstrumentation.init((String)result);
                        // Each top-level key is checked. "result" gives onResult with its string
                        // value, and "error" gives onError with its code and message. A reply with
                        // both keys calls both, and a reply with neither calls nothing. Example:
                        // {"id":"1234","result":{"a":1}} calls onResult("{\"a\":1}"). An error
                        // object missing code or message throws, and the exception is only
                        // printed.
                        Iterator<String> it = jsObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (key.equals("result")) {
                                callback.onResult(jsObj.optString(key));
                            } else if (key.equals("error")) {
                                String errorCode = jsObj.getJSONObject(key).getString("code");
                                String errorMessage = jsObj.getJSONObject(key)
                                        .getString("message");
                                callback.onError(errorCode, errorMessage);
                                Logger2.info("king", "sendRequest errorCode " + errorCode
                                        + " errorMessage " + errorMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (!ApplicationUtils2.isNetworkAvailable(context) && callback != null) {
            Logger2.info("king", "无网络");
            callback.onNoNetwork();
        } else {
            task.executeOnMainExecutor();
        }
    }

    /**
     * Implemented by callers of the two send methods. onNoNetwork is called directly inside the
     * send call, before any task starts. onResult and onError come from the task's completion
     * handler.
     */
    public interface ResponseCallback {

        void onNoNetwork();

        void onResult(String result);

        void onError(String errorCode, String errorMessage);

    }

}
