/*
 * Exposes the SDK's public login calls: initialisation, SIM info, login authorisation, sending an
 * SMS code, SMS token login and SIM quick login. Each call runs on TaskRunner. checkPreconditions
 * fills a per-request Bundle with the trace id, credentials and device and network data, and
 * registers the listener under that trace id. The call then posts a TimeoutTask on the main-thread
 * handler and hands the Bundle to AuthnBusiness. The business callback and the timeout both end in
 * handleResult, which answers the stored listener, uploads a LogReport in the background and asks
 * AuthnBusiness to fetch configuration. initInternal must finish with a valid appID and appKey
 * first, because checkPreconditions refuses every request until SdkConfig.initialized is true.
 */
package com.cmic.sso.sdk.authn;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.sim.CarrierUtils;
import com.cmic.sso.sdk.sim.SimManager;
import com.cmic.sso.sdk.report.LogReport;
import com.cmic.sso.sdk.report.ReportUploader;
import com.cmic.sso.sdk.hycore.authcore.KeyHandlerNative;
import com.cmic.sso.sdk.util.ConfigStore;
import com.cmic.sso.sdk.util.CryptoUtils;
import com.cmic.sso.sdk.util.DeviceInfoUtil;
import com.cmic.sso.sdk.util.IdUtils;
import com.cmic.sso.sdk.util.KsInfoStore;
import com.cmic.sso.sdk.util.Logger2;
import com.cmic.sso.sdk.util.NetUtils2;
import com.cmic.sso.sdk.util.PermissionUtils;
import com.cmic.sso.sdk.util.PrefsHelper;
import com.cmic.sso.sdk.util.SystemInfoUtils;
import com.cmic.sso.sdk.util.TaskRunner;
import com.cmic.sso.sdk.util.TimeUtils;
import com.cmic.sso.sdk.util.TokenListenerStore;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the interface class for invoking to get token
 */
public class AuthnHelper {
    /**
     * Created once in getInstance; the context passed to that first call is the one the whole
     * process keeps.
     */
    private static AuthnHelper instance;
    /**
     * Bound to the main looper, so every TimeoutTask and the fallback log report run on the main
     * thread while the requests themselves run on TaskRunner.
     */
    private Handler handler;
    /**
     * Assigned only inside the initInternal task, so it stays null until a successful init has
     * run.
     */
    private AuthnBusiness tokenManager;
    private static UriMatcher uriMatcher;
    private Context context;
    private String packageName;
    /**
     * Content provider address built from the host app's package; initInternal inserts the
     * key-store counter here.
     */
    private Uri logUri;
    /**
     * Default request timeout of 8 s. setTimeout changes it for later getSimInfo, loginAuth,
     * sendSMS and getTokenBySms calls, and every log report records it; simQuickLogin uses its own
     * OutTime instead.
     */
    private int timeoutMillis = 8000;
    /**
     * Shared by all requests on this instance: loginAuth writes its normalised type here and
     * simQuickLogin writes "5", so the last writer wins.
     */
    private String authType;

    /**
     * Zero means no statistics are set; TimeoutTask appends elapsed time and interface code only
     * when this is non-zero.
     */
    private long interfaceStartTime = 0;

    //标识接口类型
    private String interfaceType = "";
    /**
     * These three strings and interfaceType come from setInterfaceStats and are appended by
     * TimeoutTask to the bundle of whichever request times out; they are instance-wide, not per
     * request.
     */
    private String interfaceElasped = "";
    private String interfaceCode = "";

    /**
     * Private so that instances come only from getInstance; it keeps the application context, not
     * the caller's, so the singleton does not hold an Activity.
     */
    private AuthnHelper(Context context) {
        handler = new Handler(context.getMainLooper());

        this.context = context.getApplicationContext();
        packageName = context.getPackageName();
        // The URI and the matcher both use the host package as authority with the path "cmicks" as
        // code 0.
        logUri = Uri.parse("content://" + packageName + "/cmicks");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(packageName, "cmicks", 0);
        SdkConfig.context = context.getApplicationContext();
    }

    /**
     * 单例模式，获取AuthnHelper实例
     *
     * @param context
     * @return
     */
    public static AuthnHelper getInstance(Context context) {
        // Double-checked locking; later calls return the existing instance and ignore their
        // context argument.
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Same as initInternal with SDK logging turned on.
     */
    public void init(String appID, String appKey) {

        initInternal(appID, appKey, true);

    }

    /**
     * 初始化
     *
     * @param appID  开发者应用的appID
     * @param appKey 开发者应用的appID对应的appKey,请仔细检查AppID和appkey是否匹配
     */

    public void initInternal(final String appID, final String appKey, final boolean logEnable) {

        // The checks and setup run on TaskRunner, so init returns before SdkConfig is filled; a
        // request started right after init may still see initialized as false and be refused.
        final Bundle mBundle = new Bundle();
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, mBundle) {
            @Override
            protected void execute() {
                // A null or whitespace-only appID or appKey logs and returns before any SdkConfig
                // field is set, which leaves the SDK uninitialised.
                if (TextUtils.isEmpty(appID == null ? "" : appID.trim())) {
                    Logger2.logError("AuthnHelper", "init failed \uff1aappID is null");
                    return;
                }
                if (TextUtils.isEmpty(appKey == null ? "" : appKey.trim())) {
                    Logger2.logError("AuthnHelper", "init failed \uff1aappKey is null");
                    return;
                }
                SdkConfig.appId = appID;
                SdkConfig.appKey = appKey;
                // checkPreconditions tests this flag, so from here on requests are accepted.
                SdkConfig.initialized = true;

                //日志输出
                SdkConfig.logEnabled = logEnable;

                tokenManager = AuthnBusiness.getInstance(context);

                KeyHandlerNative.init(context);


                try {
                    KsInfoStore mKsInfoStore = new KsInfoStore(context);
                    // A stored counter is bumped and written through the content provider: an
                    // empty value inserts 1, and a stored "2" inserts 3 and then resets the stored
                    // value. A non-numeric value throws from parseInt and ends in the catch below.
                    String ksExists = mKsInfoStore.getValue("");
                    if (TextUtils.isEmpty(ksExists)) {

                        ContentValues values = new ContentValues();
                        values.put("", 0);
                        values.put("", 1);
                        context.getContentResolver().insert(logUri, values);

                    } else {
                        ContentValues values = new ContentValues();
                        values.put("", 0);
                        values.put("",
                                Integer.parseInt(ksExists) + 1);
                        context.getContentResolver().insert(logUri, values);
                        new KsInfoStore(context).setValue("", "");
                    }
                } catch (Exception e) {
                    // Any failure while handling the counter is only logged, so init still goes on
                    // to create the device identifier.
                    Logger2.logError("AuthnHelper", "", mBundle);
                }

                //生成标识并保存
                String deviceId = PrefsHelper.getString(context, "", "");
                // The identifier is generated once and persisted, so later inits reuse the same
                // value.
                if (TextUtils.isEmpty(deviceId)) {

                    deviceId = "" + IdUtils.generateId();

                    PrefsHelper.putString(context, "", deviceId);

                }
            }
        });
    }

    /**
     * Get SIM card information
     *
     * @param tokenListener
     */
    public void getSimInfo(final TokenListener tokenListener) {
        final Bundle mBundle = new Bundle();
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, mBundle) {
            @Override
            protected void execute() {
                Logger2.logDebug("AuthnHelper", "getSimInfo start.", mBundle);
                // The type "getSimInfo" makes checkPreconditions return true before its network
                // and operator checks, so this query goes ahead even with no network or unknown
                // operator.
                if (!checkPreconditions(tokenListener, "getSimInfo", "getSimInfo", 0, mBundle)) {
                    return;
                }

                // The timeout and the business callback race; whichever calls handleResult first
                // answers the listener.
                TimeoutTask timeout = new TimeoutTask(mBundle);
                handler.postDelayed(timeout, timeoutMillis);

                tokenManager.querySimInfo(mBundle, new AuthCallback() {
                    @Override
                    public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                        // Cancels the pending timeout; if the timeout has already run this has no
                        // effect, and handleResult is still called.
                        handler.removeCallbacks(timeout);

                        handleResult(code, message, bundle, msgObj, null);
                    }
                });
            }
        });
    }


    /**
     * 授权
     *
     * @param authType
     * @param tokenListener
     */

    public void loginAuth(final String authType, final TokenListener tokenListener) {
        // The bundle exists before the task starts so that the debug log line and the task share
        // the same request record.
        final Bundle bundle = new Bundle();
        Logger2.logDebug("AuthnHelper", "authType : " + authType, bundle);
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, bundle) {
            @Override
            protected void execute() {
                // Normalises the type so that it always contains "3": null or empty becomes "3",
                // "1" becomes "13", and "23" stays unchanged.
                AuthnHelper.this.authType = authType;
                if (TextUtils.isEmpty(AuthnHelper.this.authType)) {
                    AuthnHelper.this.authType = "3";
                } else if (!AuthnHelper.this.authType.contains("3")) {
                    AuthnHelper.this.authType = AuthnHelper.this.authType + "3";
                }

                // Request type "loginAuthInV2" with login type 4; any failure here has already
                // been reported through handleResult, or the listener was never stored.
                if (!checkPreconditions(tokenListener, AuthnHelper.this.authType, "loginAuthInV2", 4, bundle)) {
                    return;
                }
                // Marks this bundle as a login-auth token request for the business layer.
                bundle.putInt("getTokenType", 0);

                TimeoutTask timeout = new TimeoutTask(bundle);
                handler.postDelayed(timeout, timeoutMillis);

                tokenManager.authenticate(AuthnHelper.this.authType, bundle, new AuthCallback() {
                    @Override
                    public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                        handler.removeCallbacks(timeout);

                        handleResult(code, message, bundle, msgObj, null);
                    }
                });
            }
        });
    }


    /**
     * 发送短信验证码
     *
     * @param mobilePhone 传入手机号码（中国移动号码）
     * @param tokenListener
     */
    public void sendSMS(final String mobilePhone, final TokenListener tokenListener) {
        // Uses type "2" with an empty request type. In checkPreconditions an empty request type
        // reuses SdkConfig.traceId when it is set, and this method stores its trace id there after
        // validation.
        final Bundle mBundle = new Bundle();
        Logger2.logDebug("AuthnHelper", "start sendSMS", mBundle);
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, mBundle) {
            @Override
            protected void execute() {
                // Returns without a result when checkPreconditions fails; otherwise the listener
                // is already stored under the trace id, so the error results below reach it.
                if (!checkPreconditions(tokenListener, "2", "", 4, mBundle)) {
                    return;
                }

                // Only emptiness is checked here; unlike simQuickLogin there is no length or digit
                // test.
                if (TextUtils.isEmpty(mobilePhone)) {
                    Logger2.logError("AuthnHelper", "Phone number is unlawful", mBundle);
                    handleResult("", "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef", mBundle, buildResult("", "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef"), null);
                    return;
                }

                mBundle.putString("phonenumber", mobilePhone);

                int networkType = NetUtils2.getNetworkType(context);
                mBundle.putInt("networktype", networkType);

                if (networkType == 0) {
                    JSONObject errorMsg = new JSONObject();

                    try {
                        errorMsg.put("resultCode", "");
                        errorMsg.put("resultDesc", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.logError("AuthnHelper", "request failed >>>>>errorMsg : " + errorMsg
                            .toString(), mBundle);
                    handleResult("", "", mBundle,
                            errorMsg,
                            null);
                    return;
                }


                //保存traceId
                SdkConfig.traceId = mBundle.getString("traceId");

                TimeoutTask timeout = new TimeoutTask(mBundle);
                handler.postDelayed(timeout, timeoutMillis);

                // Type "2" sends the SMS through the same authenticate path that loginAuth uses.
                tokenManager.authenticate("2", mBundle, new AuthCallback() {
                    @Override
                    public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                        handler.removeCallbacks(timeout);
                        handleResult(code, message, bundle, msgObj, null);
                    }
                });
            }
        });
    }

    /**
     * 使用验证码获取token
     *
     * @param mobilePhone 传入手机号码（中国移动号码）
     * @param authCode    传入校验码
     * @param tokenListener
     */
    public void getTokenBySms(final String mobilePhone, final String authCode, final TokenListener tokenListener) {
        // Shares sendSMS's empty request type, so while SdkConfig.traceId is set it runs under the
        // trace id saved by the last sendSMS.
        final Bundle mBundle = new Bundle();
        Logger2.logDebug("AuthnHelper", "start getTokenSms", mBundle);
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, mBundle) {
            @Override
            protected void execute() {
                // The listener is registered before the phone and code are validated, which is why
                // those failures can still answer it through handleResult.
                if (!checkPreconditions(tokenListener, "2", "", 4, mBundle)) {
                    return;
                }

                mBundle.putString("account", mobilePhone);
                mBundle.putString("passwd", authCode);

                // A source id stored from earlier responses travels with the request; "-1" is sent
                // when none has been saved.
                String sourceID = PrefsHelper.getString(context, "sourceid", "-1");
                mBundle.putString("sourceid", sourceID);


                // The account and password go into the bundle before this check, but an empty
                // value stops the request before it reaches AuthnBusiness.
                if (TextUtils.isEmpty(mobilePhone)) {
                    Logger2.logError("AuthnHelper", "Phone number is error", mBundle);
                    handleResult("", "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef", mBundle, buildResult("", "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef"), null);
                    return;
                }

                if (TextUtils.isEmpty(authCode)) {
                    Logger2.logError("AuthnHelper", "Auth code is error", mBundle);
                    handleResult("", "", mBundle, buildResult("", ""), null);
                    return;
                }

                TimeoutTask timeout = new TimeoutTask(mBundle);
                handler.postDelayed(timeout, timeoutMillis);

                // Uses the password-style login with the phone number as account and the SMS code
                // as password.
                tokenManager.loginWithPassword(mBundle, new AuthCallback() {
                    @Override
                    public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                        handler.removeCallbacks(timeout);
                        handleResult(code, message, bundle, msgObj, null);
                    }
                });
            }
        });
    }

    /**
     * 一键登录
     *
     * @param OutTime       超时时间设置（毫秒）
     * @param mobilePhone   传入手机号码（中国移动号码）
     * @param tokenListener
     */
    public void simQuickLogin(final int OutTime, final String mobilePhone, final TokenListener tokenListener) {
        // Sets the shared authType to "5" on the caller's thread before the task starts, so the
        // precondition check and authenticate both use it.
        Logger2.logDebug("AuthnHelper", "simQuickLogin");
        final Bundle mBundle = new Bundle();
        authType = "5";
        TaskRunner.execute(new TaskRunner.RunnableTask(this.context, mBundle) {
            @Override
            protected void execute() {
                if (!checkPreconditions(tokenListener, authType, "getTokenSim", 5, mBundle)) {
                    return;
                }

                // The number must be exactly 11 characters, all digits: "13800000000" passes,
                // while "1380000000" (10 digits) and "1380000000a" fail.
                if (TextUtils.isEmpty(mobilePhone) || mobilePhone.length() != 11 || !mobilePhone.matches("[0-9]+")) {
                    Logger2.logError("AuthnHelper", "Phone number is unlawful");
                    handleResult("", "", mBundle, buildResult("", ""), null);
                    return;
                }
                // Timeouts above 60000 ms are rejected and 60000 itself is allowed; zero or
                // negative values are not checked, and the timeout then fires on the next
                // main-loop turn.
                if (OutTime > 60 * 1000) {
                    Logger2.logError("AuthnHelper", "Param：OutTime >60 s");
                    handleResult("", "", mBundle, buildResult("", ""), null);
                    return;
                }
                mBundle.putString("phonenumber", mobilePhone);
                //put account
                try {
                    // The phone number goes into the bundle both in plain form and, as account,
                    // encrypted through CryptoUtils from its UTF-8 bytes.
                    mBundle.putString("account", CryptoUtils.getInstance(context)
                            .encrypt(mobilePhone.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int networkType = NetUtils2.getNetworkType(context);
                mBundle.putInt("networktype", networkType);
                mBundle.putString("authtype", authType);

                if (networkType == 0) {
                    JSONObject errorMsg = new JSONObject();

                    try {
                        errorMsg.put("resultCode",
                                "");
                        errorMsg.put("resultDesc", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.logError("AuthnHelper", "request failed >>>>>errorMsg : " + errorMsg
                            .toString());
                    handleResult("", "", mBundle, errorMsg, null);
                    return;
                }


                TimeoutTask timeout = new TimeoutTask(mBundle);
                // Unlike the other requests, the caller's OutTime is used here instead of
                // timeoutMillis.
                handler.postDelayed(timeout, OutTime);

                tokenManager.authenticate(authType, mBundle, new AuthCallback() {
                    @Override
                    public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                        handler.removeCallbacks(timeout);
                        handleResult(code, message, bundle, msgObj, null);
                    }
                });
            }
        });
    }

    /**
     * 设置日志打印开关
     *
     * @param enable true | false
     */
    public void setLogEnabled(boolean enable) {
        // Only toggles Logger2; SdkConfig.logEnabled, which init sets, is not changed here.
        Logger2.setEnabled(enable);
    }

    /**
     * Clears native key material and the stored preferences; any Throwable is printed and
     * swallowed so release never throws.
     */
    public void release() {
        try {
            KeyHandlerNative.clear();
            PrefsHelper.putString(context, "ksinfo", "");
            PrefsHelper.clear(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the listener result for a local validation error using the keys resultCode and
     * resultString.
     */
    private JSONObject buildResult(String code, String message) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("resultCode", code);
            ret.put("resultString", message);
        } catch (JSONException e) {
            e.printStackTrace();

            // The exception is recorded so that collectStackTraces adds it to the next log report.
            SdkConfig.exceptions.add(e);
        }
        return ret;
    }

    /**
     * Holds the request's own bundle so that the timeout result carries that request's trace id
     * and reaches its listener.
     */
    private class TimeoutTask implements Runnable {
        private Bundle bundle;

        TimeoutTask(Bundle b) {
            this.bundle = b;
        }

        @Override
        public void run() {

            // The timeout result uses the same keys as buildResult.
            JSONObject timeoutInfo = new JSONObject();
            try {
                timeoutInfo.put("resultCode", "");
                timeoutInfo.put("resultString", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //统计时间相关信息
            if (interfaceStartTime != 0) {
                //1.interfaceElasped 单个接口耗时
                String oldInterfaceCode = bundle.getString("interfaceCode", "");
                // Appends to whatever earlier stages left in the bundle, so statistics build up
                // across stages of one request.
                bundle.putString("interfaceCode", oldInterfaceCode + interfaceCode + "");

                // Elapsed time is measured from the start set through setInterfaceStats. If the
                // bundle holds "100;", the field holds "200;" and 350 ms have passed, the stored
                // value becomes "100;200;350".
                String interfaceElaspedTemp = System.currentTimeMillis() - interfaceStartTime + "";
                String oldInterfaceElasped = bundle.getString("interfaceElasped", "");
                bundle.putString("interfaceElasped", oldInterfaceElasped + interfaceElasped + interfaceElaspedTemp);
                Logger2.logDebug("AuthnHelper", "oldInterfaceElasped--" + oldInterfaceElasped + "--interfaceElasped--" + interfaceElaspedTemp
                        + "--mInterfaceElasped--" + interfaceElasped, bundle);
            }
            //2.interfaceType 请求该接口的类型（预登录/登录）
            String oldInterfaceType = bundle.getString("interfaceType", "");
            // The interface type is appended whether or not a start time was set.
            bundle.putString("interfaceType", oldInterfaceType + interfaceType);
            Logger2.logDebug("AuthnHelper", "interfaceType--" + oldInterfaceType + "--mInterfaceType--" + interfaceType, bundle);
            // Passes no Throwable, so the log report lists only exceptions recorded in
            // SdkConfig.exceptions.
            handleResult("", "", bundle, timeoutInfo, null);
        }
    }

    /**
     * Shared by request callbacks, timeouts and validation failures. The bundle must carry the
     * trace id set by checkPreconditions, and any Throwable inside, including a null bundle, is
     * caught and recorded in SdkConfig.exceptions.
     */
    public void handleResult(String resultCode, String resultMsg, Bundle bundle, JSONObject msgObj, final Throwable throwable) {
        try {
            final String resultCodeTemp = resultCode;
            // The trace id is the key into TokenListenerStore; the listener and the log report are
            // handled only when the store has an entry for it.
            String traceId = bundle.getString("traceId");

            if (!TokenListenerStore.isMissing(traceId)) {

                // The listener is read and removed under the instance lock, so a timeout and a
                // business callback racing for one trace id cannot both obtain it.
                synchronized (this) {
                    TokenListener listener = TokenListenerStore.get(traceId);
                    TokenListenerStore.remove(traceId);
                    if (listener == null) {
                        return;
                    }

                    //联动获取 特殊处理返回值
                    if ("preGetMobileV2".equals(bundle.getString("requestType"))) {
                        // For requests tagged preGetMobileV2, the code and message are remapped
                        // before ResultBuilder builds the listener result.
                        if ("".equals(resultCode)) {
                            listener.onResult(ResultBuilder.build(resultCode, "", bundle, msgObj));
                        } else {
                            listener.onResult(ResultBuilder.build("", "", bundle, msgObj));
                        }
                    } else {
                        listener.onResult(ResultBuilder.build(resultCode, resultMsg, bundle, msgObj));
                    }
                }

                // The listener has already been answered here; only the log upload is skipped when
                // context is null or reporting is closed in ConfigStore.
                if (context == null) {
                    return;
                }

                ConfigStore config = ConfigStore.getInstance(context);

                if (config.isClosed()) {
                    return;
                }

                final Bundle b = bundle;
                TaskRunner.execute(new TaskRunner.RunnableTask(this.context, b) {
                    @Override
                    protected void execute() {
                        // Fallback that builds a reduced report, without the device details, and
                        // uploads it if the full report has not called back within 5 s.
                        Runnable getTimeoutLogReport = new Runnable() {
                            @Override
                            public void run() {
                                LogReport logReport = buildLogReport(resultCodeTemp, b, false, throwable, null);
                                new ReportUploader().send(context, logReport.toJsonString(), b);
                            }
                        };

                        int reportConfigTimeout;
                        reportConfigTimeout = 5000;
                        // Runs on the main-thread handler; if the full build takes longer than 5
                        // s, the reduced report is sent and the full one is still sent afterwards.
                        handler.postDelayed(getTimeoutLogReport, reportConfigTimeout);

                        // buildLogReport calls the callback synchronously when it finishes, which
                        // cancels the fallback and uploads the full report with device details.
                        buildLogReport(resultCodeTemp, b, true, throwable, new AuthCallback() {
                            @Override
                            public void onResult(String code, String message, Bundle bundle, JSONObject msgObj) {
                                handler.removeCallbacks(getTimeoutLogReport);
                                new ReportUploader().send(context, msgObj, bundle);
                            }
                        });
                    }
                });
            }

            // Runs on every call, including a second call for a trace id whose listener has
            // already been answered.
            tokenManager.fetchConfig(bundle);
        } catch (Throwable e) {
            SdkConfig.exceptions.add(e);
            e.printStackTrace();
        }
    }

    /**
     * Stores per-interface timing that TimeoutTask later appends to a timed-out request's bundle;
     * a start time of 0 turns off the code and elapsed parts.
     */
    public void setInterfaceStats(long startTime, String interfaceType, String interfaceElasped, String interfaceCode) {
        this.interfaceStartTime = startTime;
        this.interfaceType = interfaceType;
        this.interfaceElasped = interfaceElasped;
        this.interfaceCode = interfaceCode;
    }

    /**
     * Takes effect only for requests started after the call, and is not range-checked.
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    //一些前置检查，获取终端信息
    private boolean checkPreconditions(TokenListener tokenListener, String authType, String requestType, int loginType, Bundle bundle) {
        // A null listener returns false without any result, since there is nothing to notify; the
        // same happens for an uninitialised SDK after the listener check.
        if (tokenListener == null) {
            Logger2.logError("AuthnHelper", "TokenListener is null", bundle);
            return false;
        }

        // Neither this refusal nor the null-listener one calls handleResult, so the caller gets no
        // callback at all.
        if (!SdkConfig.initialized) {
            Logger2.logError("AuthnHelper", "not init successful， pls correctly call " +
                    "method init(Context context, " +
                    "String appId, String appKey) " +
                    "first", bundle);
            return false;
        }
        // Every request gets a fresh id except requests with an empty request type (sendSMS and
        // getTokenBySms), which reuse SdkConfig.traceId once it is set.
        String traceId = IdUtils.generateId();
        if (!TextUtils.isEmpty(SdkConfig.traceId) && "".equals(requestType)) {
            traceId = SdkConfig.traceId;
        }

        bundle.putString("traceId", traceId);
        // The listener is stored before the device and network checks, so the failures below can
        // answer it through handleResult.
        TokenListenerStore.put(traceId, tokenListener);

        bundle.putString("authtype", authType);
        bundle.putString("requestType", requestType);

        bundle.putString("appkey", SdkConfig.appKey);
        bundle.putString("appid", SdkConfig.appId);

        bundle.putString("starttime", TimeUtils.currentTime());

        // Recorded in the bundle and passed to SimManager, which decides how SIM data can be read;
        // log reports send it as flag "1" or "0".
        boolean hasRPS = PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        Logger2.logError("AuthnHelper", "有READ_PHONE_STATE权限？" + hasRPS, bundle);
        bundle.putBoolean("hsaReadPhoneStatePermission", hasRPS);

        SimManager.getInstance().init(context, hasRPS);
        bundle.putString("networkClass", SimManager.getInstance().getNetworkClass
                (context));
        bundle.putInt("simCount", SimManager.getInstance().getSimInfo().getSimCount());

        String imsi = DeviceInfoUtil.getInstance(context).getImsi();
        if (!TextUtils.isEmpty(imsi)) {
            // A non-empty IMSI is kept only if it begins with "460" or "8986"; for example one
            // beginning "310" is blanked and then treated as missing.
            if (!imsi.startsWith("460") && !imsi.startsWith("8986")) {
                imsi = "";
            }
        }
        String iMEI = DeviceInfoUtil.getInstance(context).getImei();
        int operatorType = DeviceInfoUtil.getInstance(context).getOperatorType();
        bundle.putString("imsi", imsi);
        bundle.putString("imei", iMEI);
        bundle.putString("operatortype", operatorType + "");

        bundle.putInt("loginType", loginType);

        String iccid = DeviceInfoUtil.getIccid();
        // These global flags are reset for every request and then set below; buildLogReport later
        // reads iccidKeyUsed to pick its cell-location source.
        SdkConfig.iccidKeyUsed = false;
        SdkConfig.iccidFromSim = false;
        Logger2.logDebug("AuthnHelper", "iccid=" + iccid, bundle);
        // Without a usable IMSI the request is keyed on the ICCID. If that is empty too, an
        // operator is derived and used to read an identifier from the SIM.
        if (TextUtils.isEmpty(imsi)) {
            if (TextUtils.isEmpty(iccid)) {
                //数据网络开启且未连接WiFi时，运营商类型默认为1
                if (operatorType == 0 && NetUtils2.isMobileEnabled(context) &&
                        !NetUtils2.isWifiConnected()) {
                    // This changes only the local value, not the operatortype already in the
                    // bundle. It still decides the operator check below: IMSI and ICCID empty,
                    // type 0, mobile data on and Wi-Fi off gives type 1, which passes that check.
                    operatorType = 1;
                }
                if (operatorType != 0) {
                    iccid = DeviceInfoUtil.getSimImsi(operatorType);
                    SdkConfig.iccidFromSim = true;
                }
            }
            Logger2.logDebug("AuthnHelper", "Useiccid=true", bundle);
            bundle.putBoolean("keyIsSimKeyICCID", true);
            // Set whenever the IMSI is empty, even when an ICCID was found and no SIM lookup took
            // place.
            SdkConfig.iccidKeyUsed = true;
        }
        bundle.putString("iccid", iccid);

        int networkType = NetUtils2.getNetworkType(context);
        bundle.putInt("networktype", networkType);

        // SIM-info queries return here, so they skip both failure checks below.
        if ("getSimInfo".equals(authType)) {
            return true;
        }

        // With no network the listener is answered through handleResult with a null result object
        // and the request stops.
        if (networkType == 0) {
            handleResult("", "", bundle, null, null);
            return false;
        }

        // An unknown operator fails every type except SMS ("2") and SIM quick login ("5"); "3" or
        // "13" from loginAuth fails here.
        if (operatorType == 0 && !"2".equals(authType) && !"5".equals(authType)) {
            handleResult("", "", bundle, null, null);
            return false;
        }

        return true;
    }

    /**
     * Returns the same literal that buildLogReport writes as the SDK version.
     */
    public String getSdkVersion() {
        return "quick_login_android_5.4.7.2";
    }

    /**
     * 重新 构建 日志上报对象 LogReport
     *
     * @param resultCode
     * @return
     */


    private LogReport buildLogReport(String resultCode, Bundle bundle, boolean all, Throwable throwable, AuthCallback callback) {
        // Fills the report from the request bundle plus SdkConfig and preferences. With all set it
        // adds device, SIM, IP and cell details, and it ends by calling the callback synchronously
        // with the report's JSON.
        LogReport logReport = new LogReport();


        try {
            logReport.setAppId(SdkConfig.appId);
            logReport.setTraceId(bundle.getString("traceId"));
            logReport.setSdkVersion("quick_login_android_5.4.7.2");
            logReport.setOs("Android");
            logReport.setTimeout(timeoutMillis + "");
            logReport.setStartTime(bundle.getString("starttime"));
            logReport.setEndTime(TimeUtils.currentTime());
            // Assumes both start and end times are numeric strings; a parse failure throws into
            // the catch below and leaves later fields unset, but the report is still logged and
            // delivered.
            logReport.setElapsed(Long.valueOf(TimeUtils.currentTime()) - Long.valueOf(bundle
                    .getString("starttime")) + "");

            logReport.setRequestType(bundle.getString("requestType", ""));
            logReport.setResultCode(resultCode);

            //接口耗时统计相关
            logReport.setInterfaceType(bundle.getString("interfaceType", ""));
            logReport.setInterfaceCode(bundle.getString("interfaceCode", ""));
            logReport.setInterfaceElapsed(bundle.getString("interfaceElasped"));

            int ksExiste = bundle.getInt("ksexist", 0);
            String authType = bundle.getString("authtype", "");
            // A ksexist of 1 reports "middleware" whatever the auth type; otherwise only "2" and
            // "5" get names, so loginAuth's "3" or "13" gives an empty method.
            if (ksExiste == 1) {
                logReport.setAuthMethod("middleware");
            } else {
                if ("2".equals(authType)) {
                    //短信验证码认证
                    logReport.setAuthMethod("sms");
                } else if ("5".equals(authType)) {
                    logReport.setAuthMethod("sim");
                } else {
                    logReport.setAuthMethod("");
                }
            }
            logReport.setExceptions(collectStackTraces(throwable));
            logReport.setOperatorType(bundle.getString("operatortype"));
            logReport.setNetworkType(bundle.getInt("networktype") + "");
            logReport.setSimCount(bundle.getInt("simCount") + "");
            logReport.setImsiState(bundle.getString("imsiState"));
            logReport.setIccid(bundle.getString("iccid"));
            logReport.setImei(bundle.getString("imei"));
            logReport.setImsi(bundle.getString("imsi"));
            logReport.setPassId(new KsInfoStore(context).getValue("passid"));
            logReport.setKsExist(bundle.getInt("ksexist", 0) + "");

            // The reduced report used by the 5 s fallback skips this block.
            if (all) {
                logReport.setDeviceBrand(SystemInfoUtils.getBrand(context));
                logReport.setDeviceModel(SystemInfoUtils.getModel(context));
                logReport.setOsVersion(SystemInfoUtils.getOsVersion(context));
                logReport.setNetworkClass(SimManager.getInstance().getNetworkClass(context));
                logReport.setCarrierName(CarrierUtils.getCarrierName());
                logReport.setIpv4(NetUtils2.getIpv4Address());
                logReport.setIpv6(NetUtils2.getIpv6Address());
                logReport.setSlot0Info(SystemInfoUtils.getSlotInfo(0));
                logReport.setSlot1Info(SystemInfoUtils.getSlotInfo(1));
                logReport.setSimSerial(DeviceInfoUtil.getInstance(context).getImei());
                logReport.setSimSlots(SystemInfoUtils.getSimSlots(context).toString());
                logReport.setSlotState(SystemInfoUtils.getSlotState(context));
                logReport.setSimSerialNumber(DeviceInfoUtil.getSimSerial());
                logReport.setNetworkOperator(SystemInfoUtils.getNetworkOperator(context));

                // Cell location comes from the radio when the last request was keyed on the IMSI,
                // and from SIM data when it was keyed on the ICCID; the flag is global, so a later
                // request may have changed it.
                if (!SdkConfig.iccidKeyUsed) {
                    logReport.setCellLac(SystemInfoUtils.getCellLac(context));
                    logReport.setCellCid(SystemInfoUtils.getCellCid(context));
                } else {
                    logReport.setCellLac(DeviceInfoUtil.getInstance(context).getSimRegion());
                    logReport.setCellCid(DeviceInfoUtil.getInstance(context).getSimCid());
                }

            }

            // A null result code throws a NullPointerException here, which the catch absorbs, so
            // the remaining fields stay unset.
            if (!resultCode.equals("")) {
                logReport.setOperationLog(bundle.getString("operation_log"));
            }

            if (!PrefsHelper.getString(context, "cache_operation_log", "").equals
                    ("")) {
                logReport.setCacheOperationLog(PrefsHelper.getString(context, "cache_operation_log", ""));
            }

            logReport.setPermissionFlag(bundle.getBoolean("hsaReadPhoneStatePermission") ? "1" :
                    "0");
            logReport.setKsLocalInfo(PrefsHelper.getString(context, "", ""));

            logReport.setSimType(DeviceInfoUtil.getInstance(context).getSimType() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.logError("AuthnHelper", "", bundle);
        Logger2.logError("AuthnHelper", "" + logReport.toJsonString());
        // handleResult uses the callback for the full report; the fallback passes null and uploads
        // the returned object itself.
        if (callback != null) {
            callback.onResult(resultCode, "", bundle, logReport.toJsonString());
        }
        return logReport;
    }

    private JSONArray collectStackTraces(Throwable throwable) {
        // Collects the given Throwable first and then every exception recorded in
        // SdkConfig.exceptions, each as a JSON object with message and stack.
        JSONArray stacks = new JSONArray();
        try {
            JSONObject ts;
            StackTraceElement[] elements;

            // Each stack frame is written after a newline, so two frames give "\nframe1\nframe2".
            if (throwable != null) {
                ts = new JSONObject();
                StringBuffer sb = new StringBuffer();
                elements = throwable.getStackTrace();
                for (StackTraceElement e : elements) {
                    sb.append("\n");
                    sb.append(e.toString());
                }

                ts.put("message", throwable.toString());
                ts.put("stack", sb.toString());
                stacks.put(ts);
            }

            if (SdkConfig.exceptions.size() > 0) {
                for (Throwable e : SdkConfig.exceptions) {
                    StringBuffer sb = new StringBuffer();
                    ts = new JSONObject();
                    for (StackTraceElement el : e.getStackTrace()) {
                        sb.append("\n");
                        sb.append(el.toString());
                    }
                    ts.put("message", e.toString());
                    ts.put("stack", sb.toString());
                    stacks.put(ts);
                }

                // Emptied after copying, so a recorded exception appears in only one log report.
                SdkConfig.exceptions.clear();
            }
        } catch (JSONException oe) {
            oe.printStackTrace();
        }
        return stacks;
    }

}
