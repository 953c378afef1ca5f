/*
 * Drives login, SMS-code requests, registration and binding checks against a remote server, and
 * reports progress to one registered LoginListener. Each of the three authenticate methods stores
 * the action, username and password in fields of the single shared instance. It then builds either
 * a GET URL or a JSON request body and starts one of three AsyncTasks. Those tasks read the same
 * fields again in onPreExecute and onPostExecute, so a second call made before the first task
 * finishes changes what the first task reports. Responses are turned into an Auth, and the
 * SMS-code modes also register this object with ObtainInfo, whose update or onTimeout callback
 * ends the wait.
 */
package com.chinamobile.contacts.im.login.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import android.util.Base64;
import com.chinamobile.contacts.im.utils.DES;
import com.chinamobile.contacts.im.utils.HexDump;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.util.ObtainInfo;
import com.chinamobile.icloud.im.log.mode.LogEntity;
import com.chinamobile.icloud.im.log.util.LogDatabaseManager;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardParser;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ObtainInfo.Observer so that an SMS-code wait started by a task can finish through
 * update (a code arrived) or onTimeout (none arrived). Both callbacks remove all ObtainInfo
 * observers and report through the same listener as the tasks.
 */
public class LoginManager implements ObtainInfo.Observer {
    /**
     * Action codes 1 to 8 select the request kind in authenticate and authenticateForMultiDevices,
     * and they are passed back unchanged to LoginListener.onLoginEnd. TIMEOUTERRORCODE is not an
     * action; it is the error code put into the Auth when no parsable response arrives.
     */
    public static final int SMSGETTINGAGAINMODE = 1;
    public static final int SMSGETTINGMODE = 2;
    public static final int WEIBOLOGINMODE = 3;
    public static final int SMSLOGINMODE = 4;
    public static final int UPDATEAPK = 5;
    public static final int SKIP = 6;
    public static final int LOGINSUCCES = 7;
    public static final int TIMEOUTERRORCODE = 8;

    // 统一认证(一级和二级认证、登录与注册)相关常量
    public static final int UNIFIED_LOGIN_MODE = 9; // 统一密码登录
    public static final int UNIFIED_SMS_GETTING_MODE = 10; // 统一短信密码登录，获取验证码
    public static final int UNIFIED_SMS_LOGIN_MODE = 11; // 统一短信密码登录，手机登录
    public static final int UNIFIED_REGIST_MODE = 12; // 统一注册
    public static final int UNIFIED_ARTIFACT_MODE = 13; // 统一认证获取应用层token
    public static final int MODE_UNIFIED_ISBUNDNG = 14; // 判断帐号是否已经绑定所用的常量

    /**
     * Overwritten by every getConnServerID call, so it holds the most recently generated ID rather
     * than a fixed value.
     */
    private static String ICLOUD_CONN_SERVER_ID = "9999";

    public static final String ACTION_GET_PASSWORW = "your_two_process";

    /**
     * Last requested action, shared by all tasks and by update and onTimeout; it decides their
     * progress text, branching and the action passed to onLoginEnd.
     */
    private int action = 0;
    private String username;
    private String password;
    private Context mContext;
    /**
     * One entry object reused for every failure log: each null response sets operate type 2 and
     * error -99 on it and inserts it again.
     */
    private LogEntity logEntity = new LogEntity();

    private LoginListener listener;
    /**
     * Replaced with an empty map only by the Weibo and SMS login branches. getMap4Json writes into
     * it, so it is null until one of those branches has run.
     */
    private HashMap<String, String> jsonMap;

    private static LoginManager manager;
    /**
     * The context argument is ignored; the application context is kept, so the singleton's
     * lifetime is not tied to the caller's Activity.
     */
    private LoginManager(Context context) {
        mContext = App.getAppContext();
    }

    /**
     * Created lazily on the first call; later calls return the same instance whatever context they
     * pass.
     */
    public static LoginManager getInstance(Context context) {
        if (manager == null) {
            manager = new LoginManager(context);
        }
        return manager;
    }

    /**
     * Holds a single listener, and a new call replaces the old one. Null is accepted, because
     * every callback site checks for null before calling it.
     */
    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a GET URL and runs LoginTask. params[0] is always the username, and for Weibo or SMS
     * login params[1] is the password. For any other action, or for an empty password, url stays
     * null and the task is still started with it.
     */
    public void authenticate(int action, String... params) {
        this.action = action;
        String url = null;
        username = params[0];
        if (action == WEIBOLOGINMODE || action == SMSLOGINMODE) {
            jsonMap = new HashMap<>();
            password = params[1];
            if (!TextUtils.isEmpty(password)) {
                // The password travels as hex text of its bytes, then Base64 with flag 2 (NO_WRAP,
                // so no line breaks). For example, password "1" is byte 0x31, which becomes hex
                // "31" and then "MzE=".
                String hexPassword = HexDump.toHexString(password.getBytes());
                String base64_pw = Base64.encodeToString(hexPassword.getBytes(), 2);
                // The first format argument of LOGIN_URL is the server's login type: 2 for Weibo
                // login and 1 for SMS login.
                int loginmode = 0;
                if (action == WEIBOLOGINMODE) {
                    loginmode = 2;
                } else if (action == SMSLOGINMODE) {
                    loginmode = 1;
                }

                url = String.format(GlobalAPIURLs.LOGIN_URL, String.valueOf(loginmode),
                        ApplicationUtils.getChannel(mContext), username, base64_pw,
                        ApplicationUtils.getVersionName(mContext));
            }
        } else if (action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
            // Cleared so the Auth built from an SMS-code response carries no password left over
            // from an earlier login call.
            password = null;
            url = String.format(GlobalAPIURLs.SMS_GET_URL,
                    ApplicationUtils.getChannel(mContext),
                    ApplicationUtils.getVersionName(mContext), username);

        }
        // execute runs onPreExecute at once on the calling thread, so the listener's onLoginStart
        // fires before this method returns.
        LoginTask task = new LoginTask(url);
        task.execute();
    }

    // 对多设备和双网协调请求进行封装
    public void authenticateForMultiDevices(int action, String... params) {
        this.action = action;
        String url = "";
        JSONObject jsonObj = null;
        username = params[0];
        if (action == WEIBOLOGINMODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            jsonMap = new HashMap<>();
            password = params[1];
            if (!TextUtils.isEmpty(password)) {
                if (action == WEIBOLOGINMODE) {
                    String hexPassword = HexDump.toHexString(password
                            .getBytes());
                    String base64_pw = Base64.encodeToString(
                            hexPassword.getBytes(), 2);
                    jsonObj = createLoginJSonObj(action, username, base64_pw,
                            null);
                }
            }
        } else if (action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            jsonObj = createLoginJSonObj(action, username, null, null);
        } else if (action == SMSLOGINMODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            password = params[1];
            jsonObj = createLoginJSonObj(action, username, password, null);
        }
        NetworkUtilities.pLog(", url==" + url);

        LoginTaskForMultiDevices task = new LoginTaskForMultiDevices(url, jsonObj);
        task.execute();
    }

    // 统一认证的验证方法，意义同authenticate(int action, String... params)
    // [action]--登录身份验证的类型 [params]--身份验证所需要的参数集合
    public void unifiedAuthenticate(int action, String... params) {
        this.action = action;
        String url = "";
        JSONObject jsonObj = null;
        username = params[0];
        if (action == UNIFIED_LOGIN_MODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            password = params[1];
            if (!TextUtils.isEmpty(password)) {
                // Unified password login sends two digests: the SHA-1 hex of a fixed prefix, a
                // colon and the password goes in the password slot, and the MD5 hex of the bare
                // password goes in the extra authentication parameter.
                String md5_digest = SyncHttpClient.md5Hex(password);
                String senha_ps = SyncHttpClient.sha1Hex("fetion.com.cn" + ":"
                        + password);
                jsonObj = createLoginJSonObj(action, username, senha_ps,
                        md5_digest);
            }
        } else if (action == UNIFIED_SMS_GETTING_MODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            jsonObj = createLoginJSonObj(action, username, null, null);
        } else if (action == UNIFIED_SMS_LOGIN_MODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            password = params[1];
            jsonObj = createLoginJSonObj(action, username, password, null);
        } else if (action == UNIFIED_REGIST_MODE) {
            // 统一注册的动作类型
            password = params[1];
            // Registration needs three params (username, password, SMS code); with fewer, this
            // index throws ArrayIndexOutOfBoundsException before any request is sent.
            String sms_code = params[2];
            if (!TextUtils.isEmpty(password)) {
                url = GlobalAPIURLs.BASE_MCLOUD_URL;
                // password 进行DES加密
                byte[] pw = DES.desENC(password.getBytes());
                String real_pw = new String(DES.byte2hex(pw));
                jsonObj = createRegistJSonObj(action, username, real_pw, sms_code);
            }
        } else if (action == UNIFIED_ARTIFACT_MODE) {
            // 統一認證獲取應用層token
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            String cloud_token = params[0];
            // The artifact request sends no username and a fixed literal in the password slot; the
            // cloud_token read from params[0] is not put into the request.
            jsonObj = createLoginJSonObj(UNIFIED_ARTIFACT_MODE, null,
                    "ST02c9049affbc22e4275e02fec3cf15b7", null);
        } else if (action == MODE_UNIFIED_ISBUNDNG) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            // The binding check puts the session of the stored Auth in the password slot;
            // createRegistJSonObj adds no code field for this action.
            String strSession = ContactAccessor.getAuth(mContext).getSession();
            jsonObj = createRegistJSonObj(action, username, strSession, "");
        } else if (action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
            url = GlobalAPIURLs.BASE_MCLOUD_URL;
            jsonObj = createLoginJSonObj(action, username, null, null);
        }
        NetworkUtilities.pLog(", url==" + url);
        UnifiedLoginTask task = new UnifiedLoginTask(url, jsonObj);
        task.execute();
    }

    /**
     * Starts from the login JSON and then adds "code" to its nested "params" object. The
     * binding-check action is the one exception: it is skipped, so only a login-shaped body is
     * sent for it.
     */
    private JSONObject createRegistJSonObj(int action, String cloudnumber,
            String senha_ps, String sms_code) {
        JSONObject j_object = createLoginJSonObj(action, cloudnumber,
                senha_ps, null);
        try {
            JSONObject params = j_object.optJSONObject("params");
            if (MODE_UNIFIED_ISBUNDNG != action) {
                params.put("code", sms_code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j_object;
    }

    /***
     * 单双服务器通用封装组织交互请求JSONObject
     * 
     * @param action
     *            交互请求的类型
     * @param cloudnumber
     *            帐号
     * @param senha_ps
     *            密码或session
     * @param sms_code_strAuthParams
     *            附加的认证参数
     * @return 组织好的请求JSONObject
     */
    private JSONObject createLoginJSonObj(int action, String cloudnumber,
            String senha_ps, String sms_code_strAuthParams) {
        // Maps the client action to the server's login mode. For example, UNIFIED_LOGIN_MODE (9)
        // becomes 15, both UNIFIED_ARTIFACT_MODE and MODE_UNIFIED_ISBUNDNG become 22, and any
        // unlisted action stays 0. The factory then receives this mode along with the device UUID,
        // channel, version name and the optional extra parameter.
        NetworkUtilities.pLog("createJSonOB");
        JSONObjectFactory jsonObFactory = JSONObjectFactory.getInstance();
        int login_mode = 0;
        switch (action) {
            case WEIBOLOGINMODE:
                login_mode = 6;
                break;
            case SMSLOGINMODE:
                login_mode = 5;
                break;
            case SMSGETTINGAGAINMODE:
            case SMSGETTINGMODE:
                login_mode = 9;
                break;
            case UNIFIED_LOGIN_MODE:// 0x000F
                login_mode = 15;
                break;
            case UNIFIED_SMS_GETTING_MODE:// 0x0010
                login_mode = 16;
                break;
            case UNIFIED_SMS_LOGIN_MODE:// 0x0011
                login_mode = 17;
                break;
            case UNIFIED_REGIST_MODE:// 0x0012
                login_mode = 18;
                break;
            case UNIFIED_ARTIFACT_MODE:
            case MODE_UNIFIED_ISBUNDNG:// 0x0016
                login_mode = 22;
                break;
        }
        JSONObject j_object = null;
        String uuid = ApplicationUtils.getUUID(mContext);
        j_object = jsonObFactory.createLoginJSONObjectEx(login_mode,
                cloudnumber, senha_ps, uuid, ApplicationUtils
                        .getChannel(mContext), ApplicationUtils
                        .getVersionName(mContext), sms_code_strAuthParams, null);
        return j_object;
    }

    /**
     * Runs the GET request built by authenticate and turns the response into an Auth using
     * ContactManager's parser.
     */
    class LoginTask extends AsyncTask<Void, Void, String> {
        private String url;
        LoginTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String text = null;
            // Only SMSGETTINGMODE starts the ObtainInfo wait here. SMSGETTINGAGAINMODE, and any
            // action not listed, start no wait and pass a null text to onLoginStart.
            switch (action) {
                case SMSGETTINGMODE:
                    text = "正在登录，请稍候";
                    ObtainInfo.getInstance().addObserver(LoginManager.this);
                    ObtainInfo.getInstance().postDelayed();
                    break;
                case WEIBOLOGINMODE:
                case SMSLOGINMODE:
                    text = "正在登录，请稍候";
                    break;
            }
            if (listener != null) {
                listener.onLoginStart(text);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return NetworkUtilities.doGet(mContext, url);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                logEntity.setOperate_type(String.valueOf(2));
                logEntity.setErro_code(String.valueOf(-99));
                LogDatabaseManager.getInstance().insert(logEntity);
            }

            if (action == WEIBOLOGINMODE || action == SMSLOGINMODE
                    || action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
                Auth auth = new Auth();
                // Covers both no response and a response that is not JSON. The listener hears
                // about it only for the two login actions; the SMS-code actions return silently,
                // leaving any ObtainInfo wait to end through update or onTimeout.
                if (result == null || VCardParser.getJsonObj(result) == null) {
                    if (action != SMSGETTINGMODE
                            && action != SMSGETTINGAGAINMODE) {
                        auth.setResult_code(0);
                        auth.setError_code(TIMEOUTERRORCODE);
                        ApplicationUtils.doRegister(mContext);
                        switch (action) {
                            case WEIBOLOGINMODE:
                                auth.setError_message("登录失败：请检查网络配置");
                                break;
                            case SMSLOGINMODE:
                                auth.setError_message("登录失败：请检查网络配置");
                                break;
                            case SMSGETTINGMODE:
                            case SMSGETTINGAGAINMODE:
                                auth.setError_message("网络不稳定，请稍候重试");
                                break;
                        }
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                    }
                } else {
                    // Uses ContactManager's parser rather than this class's initAuth. The username
                    // and password set just after it override whatever it put in those fields.
                    ContactManager.getInstance().initAuth(auth, result, true);

                    auth.setUsername(username);
                    auth.setPassword(password);
                    // The two login actions report every parsed response. The SMS-code actions
                    // report when result_code is 0 and then stop the ObtainInfo wait. When
                    // result_code is 1 they report but keep the wait running, so update can still
                    // deliver the code.
                    if (action == WEIBOLOGINMODE || action == SMSLOGINMODE
                            || auth.getResult_code() == 0) {
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                        if (action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
                            ObtainInfo.getInstance().deleteObservers();
                        }
                        super.onPostExecute(result);
                    } else if (auth.getResult_code() == 1) {
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                    }
                }
            }
        }
    }

    // 双网合并调用方法
    class LoginTaskForMultiDevices extends AsyncTask<Void, Void, String> {
        private String url;
        private JSONObject jsonObj;

        LoginTaskForMultiDevices(String url, JSONObject jsonObj) {
            this.url = url;
            this.jsonObj = jsonObj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String text = null;
            // Both SMS-code actions start the ObtainInfo wait here and differ only in the progress
            // text; UNIFIED_LOGIN_MODE gets a null text.
            switch (action) {
                case SMSGETTINGAGAINMODE:
                    text = "正在获取验证码，请稍候";
                    ObtainInfo.getInstance().addObserver(LoginManager.this);
                    ObtainInfo.getInstance().postDelayed();
                    break;
                case SMSGETTINGMODE:
                    text = "正在登录，请稍候";
                    ObtainInfo.getInstance().addObserver(LoginManager.this);
                    ObtainInfo.getInstance().postDelayed();
                    break;
                case WEIBOLOGINMODE:
                case SMSLOGINMODE:
                    text = "正在登录，请稍候";
                    break;
            }

            if (listener != null) {
                listener.onLoginStart(text);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return NetworkUtilities.connServerForResult(mContext, url, jsonObj);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                logEntity.setOperate_type(String.valueOf(2));
                logEntity.setErro_code(String.valueOf(-99));

                LogDatabaseManager.getInstance().insert(logEntity);
            }

            // UNIFIED_LOGIN_MODE is accepted here as well, so this task can also end a unified
            // password login.
            if (action == WEIBOLOGINMODE || action == SMSLOGINMODE
                    || action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE
                    || action == UNIFIED_LOGIN_MODE) {
                Auth auth = new Auth();
                // Unlike LoginTask, the listener is told in every failure case. For the SMS-code
                // actions the Auth it receives has no result code, error code or message set,
                // because the error-filling block is skipped for them.
                if (result == null || VCardParser.getJsonObj(result) == null) {
                    if (action != SMSGETTINGMODE && action != SMSGETTINGAGAINMODE) {
                        auth.setResult_code(0);
                        auth.setError_code(TIMEOUTERRORCODE);
                        ApplicationUtils.doRegister(mContext);
                        switch (action) {
                            case WEIBOLOGINMODE:
                                auth.setError_message("登录失败：请检查网络配置");
                                break;
                            case SMSLOGINMODE:
                                auth.setError_message("登录失败：请检查网络配置");
                                break;
                            case SMSGETTINGMODE:
                            case SMSGETTINGAGAINMODE:
                                auth.setError_message("网络不稳定，请稍候重试");
                                break;
                        }
                    }
                    if (listener != null) {
                        listener.onLoginEnd(action, auth);
                    }

                } else {
                    // The two marker strings stand for a transport failure. They are logged like a
                    // null result and reported with a network message, with the Auth otherwise
                    // empty, and the method returns without parsing.
                    if (result == "network io exception"
                            || result == "client procotol exception") {
                        logEntity
                                .setOperate_type(String.valueOf(2));
                        logEntity
                                .setErro_code(String.valueOf(-99));
                        LogDatabaseManager.getInstance().insert(logEntity);

                        ApplicationUtils.doRegister(mContext);
                        auth.setError_message("登录失败：请检查网络配置");
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                        return;
                    }

                    initAuth(auth, result, true);

                    auth.setUsername(username);
                    auth.setPassword(password);
                    // Same reporting rule as LoginTask, with UNIFIED_LOGIN_MODE added to the
                    // actions that report every parsed response.
                    if (action == WEIBOLOGINMODE || action == SMSLOGINMODE
                            || action == UNIFIED_LOGIN_MODE || auth.getResult_code() == 0) {
                        LogUtils.w("long", "action=" + action
                                + ", auth.getResult_code()"
                                + auth.getResult_code());
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                        if (action == SMSGETTINGMODE || action == SMSGETTINGAGAINMODE) {
                            ObtainInfo.getInstance().deleteObservers();
                        }
                        super.onPostExecute(result);
                    } else if (auth.getResult_code() == 1) {
                        if (listener != null) {
                            listener.onLoginEnd(action, auth);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies fields from the response map into the given Auth; if getLoginMap returns null, the
     * Auth is left untouched. result_code is 1 when the map has no "code" key and 0 when it has
     * one, and in that case error_code is its integer value. For example, code "200" gives
     * result_code 0 and error_code 200.
     */
    private void initAuth(Auth result, String rs, boolean isSaveSession) {
        HashMap<String, String> loginMap = VCardParser.getLoginMap(rs);
        if (loginMap != null) {
            HashMap<String, String> m = loginMap;
            Auth auth = result;
            int res_code;

            if (m.get("code") == null) {
                res_code = 1;
            } else {
                res_code = 0;
            }
            auth.setResult_code(res_code);
            if (res_code == 0) {
                String value = "0";

                value = (m.get("code") == null) ? "0" : m.get("code")
                        .toString();

                int errcode = 0;
                // A non-numeric code is printed and leaves error_code at 0.
                try {
                    errcode = Integer.parseInt(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                auth.setError_code(errcode);
            }

            String value = "0";

            // A missing upgrade_status counts as 0. A present but non-numeric value, or a
            // non-numeric "password" value below, throws NumberFormatException out of this method.
            value = (m.get("upgrade_status") == null) ? "0" : m.get(
                    "upgrade_status").toString();

            auth.setUpgrade_status(Integer.parseInt(value));
            auth.setError_message(m.get("message"));
            auth.setSession_key(m.get("artifact"));
            auth.setUpgrade_title(m.get("title"));
            auth.setUpgrade_content(m.get("content"));
            auth.setUpgrade_url(m.get("upgrade_url"));
            // Every call shown here passes true, so the server session is always copied.
            if (isSaveSession) {
                auth.setSession(m.get("session"));
            }
            // Auto-sync is on only for the exact string "1"; a missing or any other value turns it
            // off.
            auth.setAutoSync("1".equals(m.get("auto_sync_status")));
            auth.setUser_id_139(m.get("user_id"));

            auth.setCcid(m.get("pass_id"));

            auth.setmContact_session(m.get("mcontact_session"));
            if (m.get("password") != null) {
                String passwordState = m.get("password").toString();
                auth.setPasswordState(Integer.parseInt(passwordState));
            }
            // Sets the username to the account's "mobile" value. Both callers call setUsername
            // again right afterwards, so their own username wins.
            auth.setUsername(m.get("mobile")); // 获取主账号手机号码
            auth.setContactUserId(m.get("contact_user_id"));

            // Empties the map from getLoginMap once every field has been copied.
            m.clear();
        }
    }

    /**
     * @return 新生成的ConnServerID
     */
    public static final String getConnServerID() {
        ICLOUD_CONN_SERVER_ID = ApplicationUtils.generateString(2);
        return ICLOUD_CONN_SERVER_ID;
    }


    // 递归遍历JSONObject，填充jsonMap集合
    public void getMap4Json(JSONObject jsonObject) {
        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.get(key);
                if (value != null) {
                    if (value instanceof JSONObject) {
                        getMap4Json((JSONObject) value);
                    } else {
                        jsonMap.put(key, value.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getJsonObject() {
        return false;
    }

    @Override
    public void update(ObtainInfo source, Object code) {
        ObtainInfo.getInstance().deleteObservers();
        String smscode = code.toString();
        Auth auth = new Auth();
        auth.setResult_code(1);
        auth.setPassword(smscode);
        if (listener != null) {
            listener.onLoginEnd(action, auth);
        }
    }

    @Override
    public void onTimeout() {
        if (SettingNewLoginMainActivity.isActive) {
            ObtainInfo.getInstance().deleteObservers();
            String msg = "";
            Auth auth = new Auth();
            auth.setResult_code(0);
            if (action == UNIFIED_SMS_GETTING_MODE) {
                msg = "请查收短信,手动输入验证码";
            } else {
                msg = "请查收短信,手动输入动态密码";
            }
            auth.setError_message(msg);
            if (listener != null) {
                listener.onLoginEnd(action, auth);
            }
        }
    }

    /**
     * Posts the body from unifiedAuthenticate, saves account and feature flags when the reply
     * carries extra data, and then reports an Auth.
     */
    class UnifiedLoginTask extends AsyncTask<Void, Void, String> {
        private String url;
        private JSONObject jsonObj;

        UnifiedLoginTask(String url, JSONObject jsonObj) {
            this.url = url;
            this.jsonObj = jsonObj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String text = null;
            // The SMS-code actions start the ObtainInfo wait. MODE_UNIFIED_ISBUNDNG and any
            // unlisted action pass a null text to onLoginStart.
            switch (action) {
                case UNIFIED_LOGIN_MODE:
                case UNIFIED_SMS_LOGIN_MODE:// 统一短信登录，手机登录
                    text = "正在登录，请稍候";
                    break;
                case UNIFIED_SMS_GETTING_MODE:// 统一短信登录，获取验证码
                case SMSGETTINGMODE:
                    text = "正在登录，请稍候";
                    ObtainInfo.getInstance().addObserver(LoginManager.this);
                    ObtainInfo.getInstance().postDelayed();
                    break;
                case SMSGETTINGAGAINMODE:
                    text = "正在获取短信，请稍候";
                    ObtainInfo.getInstance().addObserver(LoginManager.this);
                    ObtainInfo.getInstance().postDelayed();
                    break;
                case UNIFIED_REGIST_MODE:// 统一注册的动作类型
                    text = "正在注册，请稍候...";
                    break;
                case UNIFIED_ARTIFACT_MODE:
                    text = "正在获取统一认证凭证...";
                    break;
            }
            if (listener != null) {
                listener.onLoginStart(text);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return NetworkUtilities.connServerForResult(mContext, url, jsonObj);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                logEntity.setOperate_type(String
                        .valueOf(2));
                logEntity.setErro_code(String
                        .valueOf(-99));
                LogDatabaseManager.getInstance().insert(logEntity);
            }

            // indexOf must be greater than 0, so a key is noticed only when it does not start the
            // response text. The mobile, network level and charge values are then saved to
            // LoginInfoSP.
            if (result != null && result.indexOf("extra_data") > 0) {
                HashMap<String, String> loginMap = VCardParser.getLoginMap(result);
                // 记录号码
                String cloudnumber = loginMap.get("mobile");
                if (result.indexOf("mobile_net") > 0) {
                    String levelNet = loginMap.get("mobile_net");
                    // 记录基地流量信息：sharedPreferrence:mobile_net
                    LoginInfoSP.saveMobileNet(mContext, levelNet);
                }
                if (result.indexOf("charge") > 0) {
                    String charge = loginMap.get("charge");
                    LoginInfoSP.saveMobileCharge(mContext, charge);
                }
                LoginInfoSP.saveMobile(mContext, loginMap.get("mobile"));
                // A non-empty mobile number marks the account as bound. Otherwise it is marked
                // unbound and AutoSyncNotifier observers are sent 8227.
                if (cloudnumber != null && cloudnumber.length() != 0) {
                    // 记录是否绑定
                    LoginInfoSP.saveBunding(mContext, true);
                } else {
                    LoginInfoSP.saveBunding(mContext, false);
                    AutoSyncNotifier.getInstance().notifyObservers(8227);
                }

                String imsFlag = loginMap.get("ims_flag");
                String vnetFlag = loginMap.get("vnet_flag");
                // value, key and valueClass are parallel arrays: index 0 saves ims_flag and index
                // 1 saves vnet_flag, each as an Integer.
                String[] value = { imsFlag, vnetFlag };
                String[] key = { "ims_flag", "vnet_flag" };
                Class<?>[] valueClass = { Integer.class, Integer.class };
                // 设置互联功能是否显示
                SettingManager.getIntance().setItemIsVisable(9, true);
                // 彩云是否显示
                SettingManager.getIntance().setItemIsVisable(
                        11, !vnetFlag.equals("0"));
                SettingManager.getIntance()
                        .saveDataInSharedPreference();
                LoginInfoSP.saveArrayKeyandValue(mContext, key, valueClass, value);
            }

            Auth auth = new Auth();
            // A transport failure uses a timeout message. On the SMS-code screens a different
            // message is used and the wait is stopped, so the countdown does not keep running.
            if (result != null && result == "network io exception"
                    || result == "client procotol exception") {
                // 登录超时,请检查网络配置
                auth.setError_message("登录超时：请检查网络配置");
                if (action == UNIFIED_SMS_GETTING_MODE || action == SMSGETTINGMODE
                        || action == SMSGETTINGAGAINMODE) { // 当前显示在获取短信界面,取消动态密读秒
                    auth.setError_message("请求超时：请检查网络配置");
                    ObtainInfo.getInstance().deleteObservers();
                }
                if (listener != null) {
                    listener.onLoginEnd(action, auth);
                }
            } else {
                // Every other reply is parsed with initAuth, and the listener is told in both
                // branches. Only for UNIFIED_SMS_GETTING_MODE does a result_code of 0 also stop
                // the SMS wait.
                initAuth(auth, result, true);
                auth.setUsername(username);
                if (auth.getResult_code() == 0) {
                    // 服务器返回错误码时取消获取短信的读秒
                    if (action == UNIFIED_SMS_GETTING_MODE) {
                        ObtainInfo.getInstance().deleteObservers();
                    }
                    if (listener != null) {
                        listener.onLoginEnd(action, auth);
                    }
                } else {
                    if (listener != null) {
                        listener.onLoginEnd(action, auth);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the login UI. onLoginStart gets the progress text, which may be null.
     * onLoginEnd gets the action in effect and the resulting Auth, and it comes from the tasks'
     * main-thread callbacks as well as from update and onTimeout.
     */
    public interface LoginListener {
        void onLoginStart(String message);

        void onLoginEnd(int action, Auth auth);
    }
}
