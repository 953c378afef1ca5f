/*
 * Fetches voicemail service status with a JSON-RPC 2.0 vmessage/status/get request posted to
 * ServerUrls.pimRpcUrlLegacy. Two task classes build the same request. VmessageStatusSaveTask
 * writes the user type, trial end time and service type into SettingsPrefs under the logged-in
 * mobile. VmessageStatusQueryTask passes the result object to a StatusCallback. Each task keeps a
 * weak reference to the caller's context and an application context for the request, and parses
 * the reply in its post-execute step.
 */
package com.chinamobile.contacts.im.call.tips;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VmessageStatusHelper {

    /**
     * onSuccess receives the reply's result object; onFailure carries no detail and is called only
     * when the query task's callbackOnEmpty is true.
     */
    public interface StatusCallback {
        public void onFailure();

        public void onSuccess(JSONObject json);
    }

    public static volatile VmessageStatusHelper instance;

    @NBSInstrumented
    public static class VmessageStatusSaveTask extends
            MainExecutorTask<String, Void, String> {
        private WeakReference<Context> contextRef;
        private Context appContext;
        private boolean isPending = false;

        public VmessageStatusSaveTask(Context context) {
            contextRef = new WeakReference<Context>(context);
            appContext = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestStatus(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }
        
        protected String requestStatus(String... args) {
            JSONObject postData = new JSONObject();
            JSONObject paramsData = new JSONObject();

            // Puts that throw JSONException leave a partial request that is still sent.
            try {
                postData.put("id", ApplicationUtils2.randomNumberString(4));
                postData.put("jsonrpc", "2.0");
                postData.put("method", "vmessage/status/get");

                paramsData.put("session",
                        ContactAccessor.getAuth(appContext).getSession());
                paramsData.put("client_id", "4");
                paramsData.put("from",
                        ApplicationUtils2.getMobileChannel(appContext));
                paramsData.put("version",
                        ApplicationUtils2.getVersionName(appContext));
                paramsData.put("device_id",
                        ApplicationUtils2.getSavedDeviceId(appContext));

                postData.put("params", paramsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 请求体包含会话信息，不写入日志
            Logger2.info("wxp", "postData " + ServerUrls.pimRpcUrlLegacy);
            // The URL and serialized body go to SyncNetwork.postRequest as a two-element array;
            // its string return becomes the task result.
            String result = SyncNetwork.postRequest(appContext, new String[] {
                    ServerUrls.pimRpcUrlLegacy, (postData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) postData) : postData.toString()) });
            Logger2.info("wxp", "result " + result);
            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            // Nothing is saved once the caller's context has been collected or the reply is empty.
            Context c = contextRef.get();
            if (c == null) {
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject object = null;
                object = json.optJSONObject("result");

                if (object != null) {
                    // usertype and type must be integer strings. A missing field gives an empty
                    // string, parseInt throws NumberFormatException, and the outer catch skips all
                    // saving.
                    int userType = Integer.parseInt(object
                            .optString("usertype"));
                    String endTime = object.optString("servicetrialend");
                    int type = Integer.parseInt(object.optString("type"));
                    long time = 0;

                    // The end time is parsed in the device's default time zone. An empty or
                    // unparsable value leaves time at 0, while the other fields are still saved.
                    if (!TextUtils.isEmpty(endTime)) {
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            time = formatter.parse(endTime).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    final String mobile = LoginPrefs.getMobile(c);
                    // Values are keyed by mobile, so nothing is stored without a logged-in number.
                    if (!TextUtils.isEmpty(mobile)) {
                        SettingsPrefs.setVoiceMailFreeExperience(c, mobile,
                                userType);
                        SettingsPrefs.setVoiceMailExpired(c, mobile, time);
                        SettingsPrefs.setVoiceMailType(c, mobile, type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NBSInstrumented
    public static class VmessageStatusQueryTask extends
            MainExecutorTask<String, Void, String> {
        private WeakReference<Context> contextRef;
        private Context appContext;
        /**
         * Gates the error toast shown when the reply has an error object and callbackOnEmpty is
         * false.
         */
        private boolean showErrorToast = false;
        private StatusCallback callback;
        /**
         * When false, onFailure is never called, so the caller only hears about successful
         * replies.
         */
        private boolean callbackOnEmpty = false;

        public VmessageStatusQueryTask(Context context,
                                       StatusCallback callback) {
            contextRef = new WeakReference<Context>(context);
            appContext = context.getApplicationContext();
            this.callback = callback;
        }

        /**
         * Must be set before the task runs, since handleResponse reads it when the reply arrives.
         */
        public void setCallbackOnEmpty(boolean value) {
            callbackOnEmpty = value;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestStatus(params);
        } 

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String requestStatus(String... args) {
            JSONObject postData = new JSONObject();
            JSONObject paramsData = new JSONObject();

            try {
                postData.put("id", ApplicationUtils2.randomNumberString(4));
                postData.put("jsonrpc", "2.0");
                postData.put("method", "vmessage/status/get");

                paramsData.put("session",
                        ContactAccessor.getAuth(appContext).getSession());
                paramsData.put("client_id", "4");
                paramsData.put("from",
                        ApplicationUtils2.getMobileChannel(appContext));
                paramsData.put("version",
                        ApplicationUtils2.getVersionName(appContext));
                paramsData.put("device_id",
                        ApplicationUtils2.getSavedDeviceId(appContext));

                postData.put("params", paramsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 请求体包含会话信息，不写入日志
            Logger2.info("king", "postData " + ServerUrls.pimRpcUrlLegacy);
            String result = SyncNetwork.postRequest(appContext, new String[] {
                    ServerUrls.pimRpcUrlLegacy, (postData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) postData) : postData.toString()) });
            Logger2.info("king", "result " + result);
            return result;
        }

        protected void handleResponse(String result) {
            super.onPostExecute(result);

            Context c = contextRef.get();
            if (c == null) {
                // A collected context still triggers onFailure when callbackOnEmpty is set, so the
                // callback cannot assume its screen is still alive.
                if (callbackOnEmpty) {
                    callback.onFailure();
                }
                return;
            }

            if (TextUtils.isEmpty(result)) {
                if (callbackOnEmpty) {
                    callback.onFailure();
                }
                return;
            }
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject object = json.optJSONObject("result");
                if (object != null) {
                    // onSuccess runs inside the try, so an exception thrown by the callback is
                    // caught below and can also trigger onFailure.
                    callback.onSuccess(object);
                } else {
                    if (callbackOnEmpty) {
                        callback.onFailure();
                    } else {
                        // An error object without a message makes getString throw JSONException.
                        // The catch then logs it without calling back, because callbackOnEmpty is
                        // false on this branch.
                        final JSONObject error = json.optJSONObject("error");
                        if (showErrorToast && error != null) {
                            BaseToast.makeText(c, error.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON also ends here.
                e.printStackTrace();
                if (callbackOnEmpty) {
                    callback.onFailure();
                }
            }
        }
    }
}
