/*
 * Builds the JSON request bodies the client sends to its server. Each body holds a "method" path
 * string and a nested "params" object, plus header entries. Callers use one shared instance from
 * getInstance, and the factory keeps no other state, so its methods can be called in any order. An
 * int MODE_ code picks the method path and params, and each builder handles only its own subset of
 * codes. createRequestJson joins createJSONHeader and createJSONParams (the common
 * session/from/version/client_id/device_id block plus optional key/value extras), and the config,
 * error-code and plugin builders call it with fixed method names.
 */
package com.chinamobile.contacts.im.login.mode;

import android.os.Build;

import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JSONObjectFactory {

    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static JSONObjectFactory _instance;

    private static final int FIRST = 1;

    /**
     * Request type codes passed as the int type argument. MODE_LOGIN_SMS, MODE_LOGIN_WEIBO and
     * MODE_LOGIN_GET_SMS are handled by both login builders; the MODE_BLACKWHITE_ codes are
     * handled only by createSyncBlackWhiteJSONObject.
     */
    public static final int MODE_LOG_OFFLINE = 3;
    public static final int MODE_LOG_BLACK_BOX = 4;
    public static final int MODE_LOGIN_SMS = 5;
    public static final int MODE_LOGIN_WEIBO = 6;
    public static final int MODE_LOGIN_FEIXIN = 7;
    public static final int MODE_LOGIN_SESSION = 8;
    public static final int MODE_LOGIN_GET_SMS = 9;
    public static final int MODE_BLACKWHITE_MERGER = 10;
    public static final int MODE_BLACKWHITE_OUTPUT = 11;
    public static final int MODE_BLACKWHITE_DELETE = 12;
    public static final int MODE_BLACKWHITE_QUERYCOUNT = 13;
    public static final int MODE_LOG_SYNCCONTACT_DETAIL = 14;

    /**
     * These unified codes, and MODE_UNIFIED_ISBUNDNG below, are handled only by
     * createLoginJSONObjectEx.
     */
    public static final int MODE_UNIFIED_LOGIN = 15;
    public static final int MODE_UNIFIED_SMS_GETTING = 16;
    public static final int MODE_UNIFIED_SMS_LOGIN = 17;
    public static final int MODE_UNIFIED_REGIST = 18;
    public static final int MODE_UNIFIED_ARTIFACT = 19;

    /**
     * MODE_QUERY_CONTACT and MODE_SESSION_RENEW go through createJSONObject; MODE_BLACKWHITE_SYNC
     * goes through the black/white builder.
     */
    public static final int MODE_QUERY_CONTACT = 20;
    public static final int MODE_SESSION_RENEW = 21;
    public static final int MODE_UNIFIED_ISBUNDNG = 22;
    public static final int MODE_BLACKWHITE_SYNC = 23;

    /**
     * Sent through createJSONObject, which maps it to the "contact/sync/status" path.
     */
    public static final int MODE_OPEN_SYNC = 24;

    private JSONObjectFactory() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JSONObjectFactory getInstance() {
        if (_instance == null) {
            _instance = new JSONObjectFactory();
        }
        return _instance;
    }

    /**
     * Builds a login-family request. The mobile and pwd arguments fill different keys per mode,
     * and pwd carries a session for the artifact and ISBUNDNG modes. sopasswd is read only by
     * MODE_UNIFIED_LOGIN and mImsi only by MODE_UNIFIED_SMS_LOGIN. For a code with no case, no
     * "method" or "params" entry is written.
     */
    public JSONObject createLoginJSONObjectEx(int type, String mobile,
            String pwd, String deviceId, String from, String version, String sopasswd, String mImsi) {
        JSONObject json = new JSONObject();
        try {

            // The list of requested extra keys is attached only in the MODE_UNIFIED_LOGIN and
            // MODE_UNIFIED_SMS_LOGIN branches.
            JSONArray extra_keys = new JSONArray();
            extra_keys.put("mobile");
            extra_keys.put("is_vip");
            extra_keys.put("mobile_net");
            extra_keys.put("charge");
            extra_keys.put("");
            extra_keys.put("");
            json.put("", "2.0");
            JSONObject params = new JSONObject();
            // These three common values reach the request only in branches that attach params; the
            // default branch never does.
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);


            switch (type) {
            case JSONObjectFactory.MODE_LOGIN_SMS:
                json.put("method", "auth/sms");
                params.put("mobile", mobile);
                params.put("code", pwd);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_WEIBO:
                json.put("method", "auth/weibo");
                params.put("mobile", mobile);
                params.put("pass", pwd);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_GET_SMS:
                json.put("method", "sms/get");
                params.put("mobile", mobile);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_UNIFIED_LOGIN:
                json.put("method", "auth/login");
                // A failure in Jni or CryptoUtil is printed and swallowed here. The request is
                // then still built with the fixed fields below but without the credential fields.
                try {
                    // The mobile number and sopasswd are encrypted before they are stored, while
                    // pwd is stored as it was passed in.
                    params.put(Jni.getUInfo(), CryptoUtil.encrypt(mobile, ""));
                    params.put(Jni.getPInfo(), pwd);
                    params.put(Jni.getPInfo() + "", CryptoUtil.encrypt(sopasswd, ""));

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                params.put("pim_password_encrypt", "1");
                params.put("pwd_encrypt", "1");
                params.put("", "2");
                params.put("client_id", "4");
                params.put("app_id", "");
                params.put("extra_keys", extra_keys);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_UNIFIED_SMS_GETTING:
                json.put("method", "sms/reg/get");
                params.put("mobile", mobile);
                json.put("params", params);
                break;
            // Everything here sits in one try block, so an exception from Jni or encrypt skips
            // every later put in the block, including client_id.
            case JSONObjectFactory.MODE_UNIFIED_SMS_LOGIN:

                try {
                    json.put("method", "auth/login");
                    params.put(Jni.getUInfo(), CryptoUtil.encrypt(mobile, ""));
                    params.put("", "1");
                    params.put(Jni.getPInfo(), CryptoUtil.encrypt(pwd, ""));
                    params.put("pwd_encrypt", "1");
                    params.put("client_id", "4");
                    params.put("app_id", "");
                    //存在则添加imsi号
                    if (null != mImsi) {
                        params.put("imsi", mImsi);
                    }
                    params.put("extra_keys", extra_keys);
                    json.put("params", params);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // If an exception ended the block above early, these lines still attach extra_keys
                // and params, so the request always carries a params object.
                params.put("extra_keys", extra_keys);
                json.put("params", params);

                break;
            case JSONObjectFactory.MODE_UNIFIED_REGIST:
                json.put("method", "user/reg");
                params.put("mobile", mobile);
                params.put("password", pwd);
                params.put("", "1");
                // client_id is stored as a JSON number here and in the ISBUNDNG branch; other
                // branches store the string "4".
                params.put("client_id", 4);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_UNIFIED_ARTIFACT:
                json.put("method", "sso/artifact/get");
                // For this mode the pwd argument carries the session value, not a password.
                params.put("session", pwd);
                params.put("client_id", "4");
                json.put("params", params);

                break;
            case JSONObjectFactory.MODE_UNIFIED_ISBUNDNG:
                json.put("method", "user/mobile/exist");
                params.put("session", pwd);
                params.put("client_id", 4);
                json.put("params", params);
                break;
            default:
                break;
            }
            json.put("", ApplicationUtils2.randomNumberString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Builds a login request for modes 5 through 9 (every code from MODE_LOGIN_SMS to
     * MODE_LOGIN_GET_SMS). dest is the mobile number, or the session for MODE_LOGIN_SESSION.
     * passwd is read only as the SMS code or the feixin password. An unrecognised type gets no
     * method and no params.
     */
    public JSONObject createLoginJSONObject(int type, String dest,
            String passwd, String deviceId, String from, String version) {
        JSONObject json = new JSONObject();
        try {

            json.put("", "2.0");
            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);

            switch (type) {
            case JSONObjectFactory.MODE_LOGIN_WEIBO:
                json.put("method", "auth/weibo");
                params.put("mobile", dest);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_GET_SMS:
                json.put("method", "sms/get");
                params.put("device_id", deviceId);
                params.put("mobile", dest);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_SMS:
                json.put("method", "auth/sms");
                params.put("mobile", dest);
                params.put("code", passwd);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_SESSION:
                json.put("method", "auth/session");
                params.put("session", dest);
                json.put("params", params);
                break;
            case JSONObjectFactory.MODE_LOGIN_FEIXIN:
                json.put("method", "auth/feixin");
                params.put("mobile", dest);
                params.put("password", passwd);
                json.put("params", params);
                break;

            default:
                break;
            }
            json.put("", SyncHttpClient.randomToken(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Wraps a caller-built params object with header entries and a method path chosen by type. An
     * unlisted type leaves "method" unset. A JSONException is printed, and the partial object is
     * returned.
     */
    public JSONObject createJSONObject(int type, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            json.put("", SyncHttpClient.randomToken(2));
            json.put("", "2.0");
            json.put("params", params);
            switch (type) {
            case JSONObjectFactory.MODE_LOG_OFFLINE:
                json.put("method", "log/offline");
                break;
            case JSONObjectFactory.MODE_LOG_BLACK_BOX:
                json.put("method", "log/blackbox");
                break;
            case JSONObjectFactory.MODE_SESSION_RENEW:
                json.put("method", "auth/session/renew");
                break;
            case JSONObjectFactory.MODE_QUERY_CONTACT:
                json.put("method", "contact/count");
                break;
            case JSONObjectFactory.MODE_LOG_SYNCCONTACT_DETAIL:
                json.put("method", "log/sync/detail");
                break;
            case JSONObjectFactory.MODE_OPEN_SYNC:
                json.put("method", "contact/sync/status");
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies session, from and device_id from the Auth object into a params block, then delegates
     * to createJSONObject. It returns null on JSONException. A null syncInfo throws
     * NullPointerException, which is not caught.
     */
    public JSONObject createJsonObjectRequest(int type, Auth syncInfo, String version) {
        JSONObject json = new JSONObject();
        try {
            // params的参数
            json.put("session", syncInfo.getSession());
            json.put("from", syncInfo.getFrom());
            json.put("version", version);
            json.put("client_id", "4");
            json.put("device_id", syncInfo.getDeviceId());

            return createJSONObject(type, json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the params block for log uploads and passes it to createJSONObject. The map entries
     * are written after the fixed fields, so an entry named "session", "client_id" or "device_id"
     * replaces the fixed value. JSONException goes to the caller.
     */
    public JSONObject createLogJSONObject(int type, Auth syncInfo,
            HashMap<String, String> requestDUI) throws JSONException {
        /* 上传日志请求 */
        JSONObject json = new JSONObject();
        // params的参数
        json.put("session", syncInfo.getSession());
        json.put("client_id", "4");
        json.put("device_id", syncInfo.getDeviceId());
        if (requestDUI != null && requestDUI.size() > 0) {
            for (Map.Entry<String, String> entry : requestDUI
                    .entrySet()) {

                json.put(entry.getKey(), entry.getValue());
            }
        }
        return createJSONObject(type, json);
    }

    public void createSyncContactDetail(int type, SyncInfo syncInfo, int syncId) {
        JSONObject json = new JSONObject();
        try {
            json.put("", SyncHttpClient.randomToken(2));
            json.put("", "2.0");
            JSONObject params = new JSONObject();
            params.put("session", syncInfo.getSession());
            params.put("client_id", "4");
            params.put("device_id", syncInfo.getDeviceId());
            params.put("sync_id", syncId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a black/white list request. It returns null if a JSONException occurs.
     */
    public JSONObject createSyncBlackWhiteJSONObject(int type, Auth syncInfo, Object blackList,
            Object whiteList, String version) {

        try {
            JSONObject json = createJSONHeader();
            json.put("", SyncHttpClient.randomToken(2));
            json.put("", "2.0");
            JSONObject params = createJSONParams(syncInfo, version);

            // MERGER, OUTPUT and SYNC each set sync_mode and then fall through to the shared sync
            // path below; any other unlisted type also takes that path but with no sync_mode.
            if (type == MODE_BLACKWHITE_MERGER) {
                params.put("sync_mode", "");

            } else if (type == MODE_BLACKWHITE_OUTPUT) {
                params.put("sync_mode", "");

            } else if (type == MODE_BLACKWHITE_SYNC) {
                params.put("sync_mode", "");

            } else if (type == MODE_BLACKWHITE_DELETE) {
                // DELETE and QUERYCOUNT return early with only the common params, so neither list
                // argument is read.
                json.put("method", "contact/blackwhite/delete");
                json.put("params", params);

                return json;
            } else if (type == MODE_BLACKWHITE_QUERYCOUNT) {
                json.put("method", "contact/blackwhite/count");
                json.put("params", params);
                return json;
            }
            // All types that reach this point share one method path; only sync_mode tells them
            // apart.
            json.put("method", "contact/blackwhite/sync");

            // A List becomes a JSON array under white_list only when it has items, so an empty
            // list leaves the key out. Any non-List value, including null, goes under
            // white_object, and org.json drops a key whose value is null.
            if (whiteList instanceof List) {
                List<String> whiteUser = (List) whiteList;
                if (whiteUser != null && whiteUser.size() > 0) {
                    JSONArray jsonArr = new JSONArray();
                    for (int i = 0; i < whiteUser.size(); i++) {
                        jsonArr.put(whiteUser.get(i));
                    }
                    params.put("white_list", jsonArr);
                }
            } else {
                params.put("white_object", whiteList);
            }

            // Same rule as the white list: a non-empty List goes under black_list, and anything
            // else goes under black_object.
            if (blackList instanceof List) {
                List<String> blackUser = (List) blackList;
                if (blackUser != null && blackUser.size() > 0) {
                    JSONArray jsonArr = new JSONArray();
                    for (int i = 0; i < blackUser.size(); i++) {
                        jsonArr.put(blackUser.get(i));
                    }

                    params.put("black_list", jsonArr);
                }
            } else {
                params.put("black_object", blackList);
            }

            json.put("params", params);


            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

     /**
      * Returns a fresh object holding only the header entries; callers add "method" and "params"
      * afterwards.
      */
     public JSONObject createJSONHeader() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("", "2.0");
            json.put("", SyncHttpClient.randomToken(2));
            return json;
        }

    /**
     * Builds the common params block and returns null on JSONException. extra holds alternating
     * keys and values: for example {"a", 1, "b", 2} adds a=1 and b=2. With an odd count the last
     * key is ignored, and a null key throws NullPointerException, which is not caught.
     */
    public JSONObject createJSONParams(Auth syncInfo, String version, Object... extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("session", syncInfo.getSession());
            json.put("from", syncInfo.getFrom());
            json.put("version", version);
            json.put("client_id", "4");
            json.put("device_id", syncInfo.getDeviceId());

            if (extra != null) {
                int size = extra.length;
                Object tempObj = null;
                // extra holds alternating key/value pairs
                for (int i = 0; i < size; i++) {

                    // At an even index the key is remembered as a string; at the odd index after
                    // it, the value is stored under that key.
                    if (i % 2 == 0) {
                        tempObj = extra[i].toString();
                    } else {
                        json.put(tempObj.toString(), extra[i]);
                    }
                }
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the "update/check" request. param must hold exactly four entries, in the order
     * version, client_id, from, device_id; any other length leaves those keys out.
     */
    public JSONObject createVersionManager(String[] param) {
        JSONObject json = new JSONObject();
        try {
            json.put("", "2.0");
            json.put("method", "update/check");
            json.put("", System.currentTimeMillis());
            JSONObject params = new JSONObject();
            if (param.length == 4) {
                params.put("version", param[0]);
                params.put("client_id", param[1]);
                params.put("from", param[2]);
                params.put("device_id", param[3]);
            }
            // The device's Android SDK level is always sent, even when param supplied nothing.
            params.put("system_version", Build.VERSION.SDK_INT);
            json.put("params", params);

            // Logs the serialized request at debug level before it is returned.
            Logger2.debug("url", NBSJSONObjectInstrumentation.toString(json));
        } catch (Exception e) {
            Logger2.debug("createVersion", e.getMessage());
            json = null;
        }
        return json;
    }

    /**
     * Builds the "configure/get" request; extra follows the key/value pair rule of
     * createJSONParams.
     */
    public JSONObject createConfig(Auth syncInfo, String version, Object... extra) {
        return createRequestJson(syncInfo, version, "configure/get", extra);
    }

    /**
     * Static helper that adds name and value to req, overwriting any existing entry with that
     * name.
     */
    public static void appendJsonItem(JSONObject req, String name, Object value)
            throws JSONException {
        req.put(name, value);
    }


    public JSONObject createErroCodeCollect(Auth syncInfo, String version, Object... extra){
        //错误码收集
        return createRequestJson(syncInfo, version, "log/errorcode", extra);
    }

    public JSONObject createPluginConfig(Auth syncInfo, String version, Object... extra){
        //插件化配置
        return createRequestJson(syncInfo, version, "configure/plugin/get", extra);
    }

    /**
     * Combines createJSONHeader, createJSONParams and the given method path into one request. It
     * returns null if a JSONException occurs.
     */
    public JSONObject createRequestJson(Auth syncInfo, String version, String method_name, Object ... extra){

        JSONObject json = new JSONObject();
        try {
            json = createJSONHeader();
            JSONObject params = createJSONParams(syncInfo, version, extra);
            JSONObjectFactory.appendJsonItem(json, "method", method_name);
            JSONObjectFactory.appendJsonItem(json, "params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

}
