package com.cmic.sso.sdk.authn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.SdkSwitches;
import com.cmic.sso.sdk.sim.SimManager;
import com.cmic.sso.sdk.network.request.AuthHttpClient;
import com.cmic.sso.sdk.network.request.HttpCallback;
import com.cmic.sso.sdk.hycore.authcore.KeyHandlerNative;
import com.cmic.sso.sdk.util.AesCrypto;
import com.cmic.sso.sdk.util.CarrierDetector;
import com.cmic.sso.sdk.util.ConfigStore;
import com.cmic.sso.sdk.util.CryptoUtils;
import com.cmic.sso.sdk.util.DeviceInfoUtil;
import com.cmic.sso.sdk.util.HashUtils;
import com.cmic.sso.sdk.util.IdUtils;
import com.cmic.sso.sdk.util.KsInfoStore;
import com.cmic.sso.sdk.util.Logger2;
import com.cmic.sso.sdk.util.NetUtils2;
import com.cmic.sso.sdk.util.PackageUtils;
import com.cmic.sso.sdk.util.PermissionUtils;
import com.cmic.sso.sdk.util.PrefsHelper;
import com.cmic.sso.sdk.util.RequestValidator;
import com.cmic.sso.sdk.util.TaskRunner;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 认证主流程
 */
@NBSInstrumented
public class AuthnBusiness {
    /**
     * Taken from the "authtype" entry of the bundle passed to authenticate, and read later by
     * verifyKs to choose the native check; being a singleton field, each authenticate call
     * overwrites it for every flow still in progress.
     */
    private String authType;
    /**
     * The shared AuthHttpClient used for config, app info, phone number, auth and ks-update
     * requests; authWithStid and requestSmsCode build their own client instead of using this one.
     */
    private AuthHttpClient au;
    /**
     * Provider URI built from the host package name; getTokenFromKs reads the current sequence
     * number from it and the token-issuing paths write the next one back.
     */
    private Uri ksUri;
    private Context context;
    /**
     * Set by updateKs from the ks-update response immediately before verifyUpdatedKs runs, which
     * reads it for ks type "2"; only the latest response's value is kept.
     */
    private String ksSecret;
    private String mPackageName;
    private static AuthnBusiness authnBusiness;
    private boolean isInited = false;

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an Activity.
     */
    private AuthnBusiness(final Context context) {
        this.context = context.getApplicationContext();
        au = AuthHttpClient.getInstance(this.context);
        mPackageName = this.context.getPackageName();
        ksUri = Uri.parse("content://" + mPackageName + "/cmicks");
    }

    /**
     * The context argument matters only on the first call, when the instance is created; later
     * calls return the existing instance and ignore their context.
     */
    public static AuthnBusiness getInstance(final Context context) {
        if (authnBusiness == null) {
            synchronized (AuthnBusiness.class) {
                if (authnBusiness == null) {
                    authnBusiness = new AuthnBusiness(context);
                }
            }
        }
        return authnBusiness;
    }

    /**
     * Initialises SimManager with whether READ_PHONE_STATE is granted, then writes simCount,
     * per-slot operator codes and the default data SIM id into the same bundle and returns it
     * through the callback.
     */
    public void querySimInfo(Bundle options, final AuthCallback callback) {
        Logger2.logDebug("AuthnBusiness", "getSimInfo", options);
        SimManager manager = SimManager.getInstance();
        boolean hasPermission = PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE");
        manager.init(context, hasPermission);
        SimManager.SimInfo simInfo = manager.getSimInfo();
        int count = simInfo.getSimCount();
        options.putInt("simCount", count);

        // With no SIM on versions below Android 10 only simCount is reported; on Android 10 and
        // later the method continues even when the count is 0.
        if (count == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            callback.onResult("", "获取SIM卡信息成功", options, null);
            return;
        }
        int dataSimId = simInfo.getDefaultDataSimId();
        int sim1Op;
        // An operator code that maps to 0 is treated as unknown and replaced by the device's
        // default operator; the same rule applies to the second slot below.
        if (DeviceInfoUtil.getInstance(context).getOperator(simInfo.getSim1OperatorCode()) != 0) {
            sim1Op = DeviceInfoUtil.getInstance(context).getOperator(simInfo.getSim1OperatorCode());
        } else {
            sim1Op = DeviceInfoUtil.getInstance(context).getDefaultOperator();
        }
        options.putInt("sim1Operator", sim1Op);
        int sim2Op;
        if (DeviceInfoUtil.getInstance(context).getOperator(simInfo.getSim2OperatorCode()) != 0) {
            sim2Op = DeviceInfoUtil.getInstance(context).getOperator(simInfo.getSim2OperatorCode());
        } else {
            sim2Op = DeviceInfoUtil.getInstance(context).getDefaultOperator();
        }
        options.putInt("sim2Operator", sim2Op);
        options.putInt("defaultDataSimId", dataSimId);
        callback.onResult("", "获取SIM卡信息成功", options, null);
    }

    /**
     * Records the bundle's authtype for verifyKs, then rejects the request with a buildResult
     * object when the service is closed for this type or the validator returns 1; any other
     * validator result proceeds to routing.
     */
    public void authenticate(final String desiredAuthType, final Bundle cfg, final AuthCallback callback) {
        authType = cfg.getString("authtype");
        if (isServiceClosed(desiredAuthType)) {
            callback.onResult("", "", cfg, buildResult("", ""));
            return;
        }
        int collon = RequestValidator.validate(context, cfg);
        if (collon == 1) {
            callback.onResult("", "", cfg, buildResult("", ""));
            return;
        }
        routeAuthType(desiredAuthType, cfg, callback);
    }

    /**
     * Type exactly "2" is checked against the M002 SDK-version and app-id lists, and any type
     * containing "3" (for example "34") against the M004 lists; other types are never reported
     * closed here, and a null type reaches contains and throws.
     */
    public boolean isServiceClosed(String desiredAuthType) {
        boolean isClose = false;
        if ("2".equals(desiredAuthType)) {
            if (ConfigStore.getInstance(context).containsSdkVersion("CLOSE_M002_SDKVERSION_LIST") ||
                    ConfigStore.getInstance(context).containsAppId("CLOSE_M002_APPID_LIST")) {
                isClose = true;
            }
        } else if (desiredAuthType.contains("3")) {
            if (ConfigStore.getInstance(context).containsSdkVersion("CLOSE_M004_SDKVERSION_LIST") ||
                    ConfigStore.getInstance(context).containsAppId("CLOSE_M004_APPID_LIST")) {
                isClose = true;
            }
        }
        return isClose;
    }

    /**
     * Does nothing when the stored config is up to date; otherwise it sends a config request with
     * a SIM-state flag of "1" when the stored config state is -1 and "0" otherwise, and saves the
     * response JSON only for the matching result code.
     */
    public void fetchConfig(Bundle options) {
        final Bundle cfg = options;
        int state = ConfigStore.getInstance(context).getConfigState();
        if (ConfigStore.getInstance(context).isUpToDate()) {
            return;
        }
        final String simState;
        if (state == -1) {
            simState = "1";
        } else {
            simState = "0";
        }

        // The request runs inside a TaskRunner task, so fetchConfig returns before the config is
        // saved.
        TaskRunner.execute(new TaskRunner.RunnableTask(context, cfg) {
            @Override
            protected void execute() {
                au.requestConfig(cfg, simState, new HttpCallback() {
                    @Override
                    public void onResult(String rc, String rcDesc, JSONObject json) {
                        Logger2.logDebug("AuthnBusiness", "getConfigInfo=" + rc, cfg);
                        if ("".equals(rc)) {
                            Logger2.logDebug("AuthnBusiness", "getConfigInfo", cfg);
                            ConfigStore.getInstance(AuthnBusiness.this.context).save(json);
                        }
                    }
                });
            }
        });
    }

    /**
     * Type "2" goes to the SMS path after the login-closed check; every other type checks the
     * net-closed switch, maintains the cached ks and then continues to checkSimAndLogin.
     */
    private void routeAuthType(final String desiredAuthType, final Bundle cfg, final AuthCallback callback) {
        Logger2.logDebug("AuthnBusiness", "进行中间件查询》》》》", cfg);
        if ("2".equals(desiredAuthType)) {
            if (isLoginClosed()) {
                callback.onResult("", "", cfg, buildResult("", ""));
                return;
            }
            requestSmsCode(cfg, callback);
        } else {
            if (isNetClosed()) {
                callback.onResult("", "", cfg,
                        buildResult("", ""));
                return;
            }
            final KsInfoStore ksStore = new KsInfoStore(context);
            // A pre-fetch request (the default requestType) must not reuse a ks that came from SMS
            // login, so that ks is dropped first.
            String reqType = cfg.getString("requestType", "preGetMobileV2");
            if ("preGetMobileV2".equals(reqType) && ksStore.getValue("authtype").equals("2")) {
                ksStore.clearKsInfo();
            }
            // An expired ks created by a non-SMS login is refreshed through updateKs before
            // checkSimAndLogin runs; an expired SMS ks is simply cleared.
            if (KsInfoStore.isExpired("" + ksStore.getLastUpdateTime())) {
                if (!ksStore.getValue("authtype").equals("2")) {
                    updateKs(cfg, new AuthCallback() {
                        @Override
                        public void onResult(String resultCode, String desc, Bundle core, JSONObject result) {
                            if (!"".equals(resultCode) && !"".equals(resultCode)) {
                                Logger2.logDebug("AuthnBusiness", "", cfg);
                                ksStore.clearKsInfo();
                            }
                            Logger2.logDebug("AuthnBusiness", "更新成功，复用中间件", cfg);
                            // Reached whatever updateKs reported, so the flow continues even when
                            // the refresh failed.
                            checkSimAndLogin(cfg, desiredAuthType, callback);
                        }
                    });
                    // Without this return checkSimAndLogin would also run below, starting the flow
                    // twice.
                    return;
                } else {
                    ksStore.clearKsInfo();
                }
            }
            checkSimAndLogin(cfg, desiredAuthType, callback);
        }
    }

    /**
     * Compares the stored ks with the current SIM. It sets imsiState to "0" when no ks is usable,
     * "1" when the ks can be reused, and "2" when a SIM change cleared it, and sets matchAll to
     * match. It then reuses the ks when allowed, goes to stid login for loginType 5, or picks a
     * SIM identifier and starts a first login.
     */
    private void checkSimAndLogin(final Bundle cfg, final String desiredAuthType, final AuthCallback callback) {
        final KsInfoStore ksStore = new KsInfoStore(context);
        JSONObject kInfo = ksStore.getKsInfo();
        String sim2Imsi = "";
        boolean isSimIccid = cfg.getBoolean("keyIsSimKeyICCID", false);
        Logger2.logDebug("AuthnBusiness", "getSimImsi", cfg);
        String sim1ImsiAll = DeviceInfoUtil.getSimImsi(isSimIccid);
        boolean matchAll = false;
        // Auth type "5" never reuses a ks, even when one is stored.
        if (kInfo == null || desiredAuthType.equals("5")) {
            Logger2.logError("AuthnBusiness", "BBBB");
            cfg.putString("imsiState", "0");
        } else {
            Logger2.logDebug("AuthnBusiness", "ks info:" + (!(kInfo instanceof JSONObject) ? kInfo.toString()
                    : NBSJSONObjectInstrumentation.toString((JSONObject) kInfo)), cfg);
            String kAllImsi = kInfo.optString("imsiAll");
            if (kAllImsi != null) {
                // The ks matches when its imsiAll equals the current value or the change check is
                // switched off; otherwise a detectable data SIM (or ICCID mode off) means the card
                // really changed, while an undetectable one lets the ks stand.
                if (kAllImsi.equals(sim1ImsiAll) || !SdkConfig.checkImsiChange) {
                    sim2Imsi = kInfo.optString("imsi");
                    cfg.putString("imsiState", "1");
                    matchAll = true;
                } else if (NetUtils2.canGetDataSim() || !SdkConfig.useIccid) {
                    // 换卡后中间件失效，需重新登录
                    ksStore.clearKsInfo();
                    cfg.putString("imsiState", "2");
                    matchAll = false;
                } else {
                    sim2Imsi = kInfo.optString("imsi");
                    cfg.putString("imsiState", "1");
                    matchAll = true;
                }
            } else {
                ksStore.clearKsInfo();
                cfg.putString("imsiState", "0");
                matchAll = false;
            }
        }

        // When no loginType is supplied this check sees 4, so only an explicit 0 enables the
        // default-login reuse below.
        int loginType = cfg.getInt("loginType", 4);
        int dataSimId = DeviceInfoUtil.getDataSimId(context);
        String af = ksStore.getValue("authtype");
        // Reuse happens here for an SMS-created ks, or for loginType 0, and only when the SIM
        // matched.
        if (af.equals("2") && matchAll) {
            Logger2.logInfo("AuthnBusiness", "SMS-复用中间件隐式登录", cfg);
            getTokenFromKs(cfg, callback);
            return;
        } else if (loginType == 0 &&
                matchAll) {
            Logger2.logInfo("AuthnBusiness", "LOGIN_TYPE_DEFAULT-复用中间件隐式登录", cfg);

            cfg.putString("operatortype", NetUtils2.getOperatorType(context) + "");
            getTokenFromKs(cfg, callback);
            return;
        }

        String imsi;
        // A negative data SIM id (unknown) falls back to slot 0.
        int simId = dataSimId >= 0 ? dataSimId : 0;
        Logger2.logError("AuthnBusiness", "SmsUtils.simId=" + simId + "datasimid = " + dataSimId, cfg);
        cfg.putInt("simid", simId);
        if (SdkConfig.useIccid) {
            imsi = cfg.getString("iccid");
        } else {
            String secondSimId;
            if (SdkConfig.useSimId) {
                imsi = SimManager.getInstance().getSimInfo().getSim1Id();
                secondSimId = SimManager.getInstance().getSimInfo().getSim2Id();
            } else {
                imsi = SimManager.getInstance().getSimInfo().getSim1Imsi();
                secondSimId = SimManager.getInstance().getSimInfo().getSim2Imsi();
            }

            // 按上网卡选择卡标识
            if (simId == 0 ? TextUtils.isEmpty(imsi) : !TextUtils.isEmpty(secondSimId)) {
                imsi = secondSimId;
            }

            // An identifier that starts with neither prefix is replaced by the caller's "imsi"
            // value, and an empty result falls back to the caller's "iccid".
            if (!TextUtils.isEmpty(imsi) && !imsi.startsWith("460") && !imsi.startsWith("8986")) {
                imsi = cfg.getString("imsi", "");
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = cfg.getString("iccid");
            }
        }


        // The last reuse case: the ks's stored imsi equals the chosen identifier, or the data SIM
        // cannot be determined while ICCID mode is on.
        if (matchAll && !TextUtils.isEmpty(sim2Imsi) && !TextUtils.isEmpty(imsi) &&
                (sim2Imsi.equals(imsi) || (!NetUtils2.canGetDataSim() && SdkConfig.useIccid))) {
            Logger2.logInfo("AuthnBusiness", "默认走流量卡登陆,或者无法获取上网卡-复用中间件隐式登录", cfg);
            getTokenFromKs(cfg, callback);
            return;
        } else if (cfg.getInt("loginType", 0) == 5) {
            Logger2.logDebug("AuthnBusiness", "simquick 登录");
            authWithStid(desiredAuthType, cfg, callback);
            return;
        } else {
            Logger2.logDebug("AuthnBusiness", "loginType: " + cfg.getInt("loginType", 0));
        }

        // First-login path: records both auth-type keys, the chosen identifier and the operator
        // derived from that identifier before fetching app info.
        cfg.putString("authtype", desiredAuthType);
        cfg.putString("authtypeoriginal", desiredAuthType);
        cfg.putString("imsi", imsi);
        cfg.putString("operatortype", "" + DeviceInfoUtil.getOperatorType(context, imsi));

        Logger2.logError("AuthnBusiness", "imsi不为空，走首次登录流程", cfg);
        fetchAppInfo(desiredAuthType, cfg, callback);
    }


    /**
     * Gates type "3" on switches, network type and carrier, then attaches device id, a fresh
     * keyid, package name and hashed signature and requests app info. On the matching code it
     * updates SdkSwitches, requires a sourceid and stores capabilities. Types "2" and "5" hand the
     * result back to the caller, and others continue to requestAuth.
     */
    public void fetchAppInfo(final String desiredAuthType, final Bundle cfg, final AuthCallback callback) {
        Logger2.logInfo("AuthnBusiness", "进行获取应用信息查询》》》》", cfg);
        int networkType = NetUtils2.getNetworkType(context);
        CarrierDetector detector = new CarrierDetector(context);
        cfg.putInt("networktype", networkType);
        if ("3".equals(desiredAuthType)) {
            // Type "3" needs "3" among the enabled auth types, network type 1 or 3, and a
            // supported carrier for the bundle's imsi; failing any of these ends the flow.
            if (!SdkSwitches.getAuthTypes().contains("3") || (networkType != 1 &&
                    networkType != 3)
                    || !detector.isSupportedCarrier(cfg.getString("imsi", ""))) {
                String errDesc = "不支持的认证方式";
                // Operator type 1 on network type 2 gets a different description from the generic
                // unsupported-type text.
                if (NetUtils2.getOperatorType(context) == 1 && networkType == 2) {
                    errDesc = "";
                }
                callback.onResult("", errDesc, cfg, buildResult("", errDesc));
                return;
            } else {
                cfg.putString("authtype", "3");
            }
        }

        String androidId = DeviceInfoUtil.getInstance(context).getDeviceId();
        // The key id is the device id followed by a newly generated id, so it differs on every
        // call.
        String keyId = DeviceInfoUtil.getInstance(context).getDeviceId() + IdUtils.generateId();
        cfg.putString("imei", androidId);
        cfg.putString("keyid", keyId);
        String pkgName = context.getPackageName();
        String pkgSign = HashUtils.hash(PackageUtils.getSignature(context, pkgName));
        cfg.putString("apppackage", pkgName);
        cfg.putString("appsign", pkgSign);

        au.requestAppInfo(cfg, new HttpCallback() {
            @Override
            public void onResult(String resultCode, String desc, JSONObject result) {
                String oldInterfaceCode = cfg.getString("interfaceCode", "");
                String curInterfaceCode = result.optString("interfaceCode", "");
                // Codes accumulate across calls: with an existing "x;", a response interfaceCode
                // "y" and result code "z", the entry becomes "x;yz;".
                cfg.putString("interfaceCode", oldInterfaceCode + curInterfaceCode + resultCode + ";");

                String incomingElapsed = result.optString("interfaceElasped", "");
                String accumulatedElapsed = cfg.getString("interfaceElasped", "");
                // Elapsed times are concatenated as received, without any added separator.
                cfg.putString("interfaceElasped", accumulatedElapsed + incomingElapsed);
                Logger2.logDebug("AuthnBusiness", accumulatedElapsed + "---" + incomingElapsed, cfg);
                if ("".equals(resultCode)) {
                    // An exception in any carrier node skips the nodes after it, but capaids and
                    // sourceid handling below still runs.
                    try {
                        if (result.has("")) {
                            JSONObject mobileNode = NBSJSONObjectInstrumentation.init(result.getString(""));
                            SdkSwitches.mobileEnabled = "1".equals(mobileNode.optString(""));
                            SdkSwitches.mobileSms = "1".equals(mobileNode.optString("sms"));
                            SdkSwitches.mobileUpSms = "1".equals(mobileNode.optString("upSms"));
                        }
                        if (result.has("")) {
                            JSONObject unicomNode = NBSJSONObjectInstrumentation.init(result.getString(""));
                            SdkSwitches.unicomEnabled = "1".equals(unicomNode.optString(""));
                            SdkSwitches.unicomSms = "".equals(unicomNode.optString("sms"));
                            SdkSwitches.unicomUpSms = "1".equals(unicomNode.optString("upSms"));
                        }
                        if (result.has("CUCC")) {
                            JSONObject telecomNode = NBSJSONObjectInstrumentation.init(result.getString("CUCC"));
                            SdkSwitches.cuccEnabled = "1".equals(telecomNode.optString(""));
                            SdkSwitches.cuccSms = "1".equals(telecomNode.optString("sms"));
                            SdkSwitches.cuccUpSms = "1".equals(telecomNode.optString("upSms"));
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    String allowedAuthTypes = result.optString("capaids", "");
                    String privateKey = result.optString("privateKey");
                    String sourceId = result.optString("sourceid");
                    // Without a sourceid the flow stops here and the raw response is returned.
                    if (TextUtils.isEmpty(sourceId)) {
                        Logger2.logError("AuthnBusiness", "sourceid null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }

                    cfg.putString("privateKey", privateKey);
                    cfg.putString("capaids", allowedAuthTypes);
                    cfg.putString("sourceid", sourceId);
                    // Capabilities are also persisted for later sessions, and the app is marked
                    // validated.
                    PrefsHelper.putString(context, "allcapaids", allowedAuthTypes);
                    PrefsHelper.putBoolean(context, "validated", true);

                    // The SMS and SIM-quick callers continue from the returned result themselves,
                    // so only other types proceed straight to requestAuth.
                    if (desiredAuthType.equals("2") || desiredAuthType.equals("5")) {
                        callback.onResult(resultCode, desc, cfg, result);
                    } else {
                        requestAuth(cfg, desiredAuthType, callback);
                    }
                } else {
                    // Even on failure the bundle's authtype is rewritten to "3" when that type is
                    // both enabled and requested, so the caller sees it.
                    if (SdkSwitches.getAuthTypes().contains("3") && desiredAuthType.contains("3")) {
                        cfg.putString("authtype", "3");
                    }
                    callback.onResult(resultCode, desc, cfg, result);
                }
            }
        });
    }

    /**
     * Chooses the switch key by operator type 1, 2 or 3, leaves the initial key for any other
     * type, and lets ConfigStore decide whether the network path is closed.
     */
    public boolean isNetClosed() {
        String switchKey = "";
        int netType = NetUtils2.getOperatorType(context);
        if (netType == 1) {
            switchKey = "";
        } else if (netType == 2) {
            switchKey = "";
        } else if (netType == 3) {
            switchKey = "";
        }
        Logger2.logDebug("AuthnBusiness", "isclosenet = " + switchKey);
        return ConfigStore.getInstance(context).isNetClosed(switchKey);
    }

    /**
     * Same operator-based key choice as isNetClosed, checked against the login-closed switch used
     * by the SMS path.
     */
    public boolean isLoginClosed() {
        String switchKey = "";
        int netType = NetUtils2.getOperatorType(context);
        if (netType == 1) {
            switchKey = "";
        } else if (netType == 2) {
            switchKey = "";
        } else if (netType == 3) {
            switchKey = "";
        }
        return ConfigStore.getInstance(context).isLoginClosed(switchKey);
    }

    /**
     * Needs the privateKey stored in cfg by fetchAppInfo. It repeats the type "3" gating, requests
     * the phone number and decrypts its data, then stores phonescrip, securityphone and openId in
     * cfg before continuing to requestToken.
     */
    public void requestAuth(final Bundle cfg, final String desiredAuthType, final AuthCallback callback) {
        Logger2.logInfo("AuthnBusiness", desiredAuthType + "", cfg);
        int networkType = NetUtils2.getNetworkType(context);
        final String privateKey = cfg.getString("privateKey");
        CarrierDetector detector = new CarrierDetector(context);
        cfg.putInt("networktype", networkType);
        if (SdkSwitches.getAuthTypes().contains("3") && desiredAuthType.contains("3") &&
                (networkType == 1 || networkType == 3) &&
                detector.isSupportedCarrier(cfg.getString("imsi", ""))) {
            cfg.putString("authtype", "3");
            au.requestPhoneNumber(context, cfg, new HttpCallback() {
                @Override
                public void onResult(String resultCode, String desc, JSONObject result) {
                    Logger2.logDebug("AuthnBusiness", resultCode + "", cfg);
                    String oldInterfaceCode = cfg.getString("interfaceCode", "");
                    String curInterfaceCode = result.optString("interfaceCode", "");
                    cfg.putString("interfaceCode", oldInterfaceCode + curInterfaceCode + resultCode + ";");

                    String incomingElapsed = result.optString("interfaceElasped", "");
                    String accumulatedElapsed = cfg.getString("interfaceElasped", "");
                    cfg.putString("interfaceElasped", accumulatedElapsed + incomingElapsed);
                    Logger2.logDebug("AuthnBusiness", accumulatedElapsed + "---" + incomingElapsed, cfg);
                    String cType = result.optString("interfaceType", "");
                    String ocType = cfg.getString("interfaceType", "");
                    cfg.putString("interfaceType", ocType + cType);
                    if ("".equals(resultCode)) {
                        String securityPhone = null;
                        String phoneScrip = null;
                        Logger2.logDebug("AuthnBusiness", "取号返回成功", cfg);
                        // Elapsed time since the stored "phonetimes" mark; if that mark was never
                        // written the default 0 makes this the current epoch time in milliseconds.
                        long elapsed = System.currentTimeMillis() - PrefsHelper.getLong(context, "phonetimes", 0L);
                        PrefsHelper.putLong(context, "phonebetweentimes", elapsed);
                        String openId = null;
                        String encryptedData = result.optString("resultdata");
                        String decryptedData;
                        // Without an encrypted resultdata field the whole response is parsed
                        // instead.
                        if (!TextUtils.isEmpty(encryptedData) && !encryptedData.equals("")) {
                            decryptedData = AesCrypto.decrypt(privateKey, encryptedData);
                        } else {
                            decryptedData = !(result instanceof JSONObject) ? result.toString()
                                    : NBSJSONObjectInstrumentation.toString((JSONObject) result);
                        }

                        // A parse failure leaves the fields null, and the flow still continues to
                        // requestToken with those nulls.
                        try {
                            JSONObject dataObj = NBSJSONObjectInstrumentation.init(decryptedData);
                            phoneScrip = dataObj.optString("phonescrip");
                            securityPhone = dataObj.optString("securityphone");
                            openId = dataObj.optString("openId");
                            // openId falls back to pcid when openId is empty.
                            openId = openId.isEmpty() ? dataObj.optString("pcid") : openId;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        cfg.putString("openId", openId);
                        cfg.putString("phonescrip", phoneScrip);
                        cfg.putString("securityphone", securityPhone);
                        requestToken(cfg, callback);
                    } else {
                        callback.onResult(resultCode, desc, cfg, result);
                    }
                }
            });
        } else {
            String errDesc = "不支持的认证方式";
            if (NetUtils2.getOperatorType(context) == 1 && networkType == 2) {
                errDesc = "";
            }
            callback.onResult("", errDesc, cfg, buildResult("", errDesc));
        }
    }

    /**
     * Synchronised with requestToken on the singleton. Reads the sequence number from the
     * provider, with the last row read winning, and requires a sourceid and a positive sequence
     * number. It then issues a token with that number and fills cfg from the stored ks.
     */
    public synchronized void getTokenFromKs(final Bundle cfg, final AuthCallback callback) {
        Logger2.logInfo("AuthnBusiness", "根据用户手机号签发token》》》》", cfg);
        long curSqn = 0;
        try {
            // A provider failure, including a null cursor throwing inside this block, clears the
            // ks and ends the flow with an empty result.
            Cursor c = context.getContentResolver().query(ksUri, new String[]{"", ""}, null, null, null);
            while (c.moveToNext()) {
                curSqn = c.getInt(c.getColumnIndex(""));
                Logger2.logDebug("AuthnBusiness", "" + curSqn, cfg);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("AuthnBusiness", "provider sqn null", cfg);
            new KsInfoStore(context).clearKsInfo();
            callback.onResult("", "", cfg, new JSONObject());
            return;
        }

        cfg.putInt("ksexist", 1);
        final String sourceid = new KsInfoStore(context).getValue("sourceid");

        if (TextUtils.isEmpty(sourceid)) {
            Logger2.logError("AuthnBusiness", "sourceid null", cfg);
            callback.onResult("", "", cfg, new JSONObject());
            return;
        }

        // A sequence number of 0, for example when the provider has no rows, yields no token.
        if (curSqn > 0) {
            cfg.putLong("", curSqn);
            String token = generateToken(context, cfg);
            KsInfoStore store = new KsInfoStore(context);
            if (!TextUtils.isEmpty(token)) {
                store.setValue("", "" + curSqn);
                String ksType = store.getKsInfo().optString("authtype");
                String openId = store.getKsInfo().optString("openId");
                String tokenDispatcher = store.getValue("createtype");
                String maskedPhone = store.getValue("securityphone");
                cfg.putString("passid", store.getValue("passid"));
                cfg.putString("openId", openId);
                cfg.putString("token", token);
                cfg.putString("authtype", ksType);
                cfg.putBoolean("", true);
                cfg.putString("createtype", tokenDispatcher);
                cfg.putString("securityphone", maskedPhone);
                String sim = store.getValue("simid");
                cfg.putString("operatortype", NetUtils2.getOperatorType(context) + "");
                // A missing stored simid is reported as -1.
                cfg.putInt("simid", Integer.parseInt(TextUtils.isEmpty(sim) ? "-1" : sim));

                callback.onResult("", ResultBuilder.build(cfg).optString("authTypeDes"), cfg, ResultBuilder.build(cfg));
            } else {
                store.clearKsInfo();
                callback.onResult("", "复用中间件获取token失败", cfg, new JSONObject());
            }
        } else {
            callback.onResult("", "", cfg, new JSONObject());
        }
    }

    /**
     * 延时查询stid的校验结果，成功后换取token
     */
    private class DelayedTokenTask extends TaskRunner.RunnableTask {
        /**
         * Callback finally notified with the token or failure result.
         */
        private AuthCallback cb;
        /**
         * Sleep before polling: 5000 ms on the first attempt from authWithStid, 3000 ms on each
         * retry.
         */
        private long delayMillis;
        /**
         * Shared bundle; holds the decrypted stid, replaced by its encrypted form before the token
         * request.
         */
        private Bundle cfg;

        public DelayedTokenTask(AuthCallback cb, long delayMillis, Bundle cfg) {
            this.cb = cb;
            this.delayMillis = delayMillis;
            this.cfg = cfg;
        }

        @Override
        protected void execute() {
            // Blocks the task's thread for the delay before polling the stid result once.
            SystemClock.sleep(delayMillis);
            au.requestStidResult(cfg, new HttpCallback() {
                @Override
                public void onResult(String resultCode, String desc, JSONObject result) {
                    Logger2.logError("AuthnBusiness", !(result instanceof JSONObject) ?
                            result.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) result));
                    if ("".equals(resultCode)) {
                        cfg.putString("authtype", "5");
                        try {
                            String plain = cfg.getString("stid");
                            // getBytes with a charset name declares a checked exception, which is
                            // why this is inside a try block.
                            byte[] plainBytes = plain.getBytes("UTF-8");
                            plain = CryptoUtils.getInstance(AuthnBusiness.this.context).encrypt(plainBytes);
                            cfg.putString("stid", plain);
                            requestToken(cfg, cb);
                            KsInfoStore store = new KsInfoStore(AuthnBusiness.this.context);
                            store.clearKsInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("".equals(resultCode)) {
                        // A retry code schedules a fresh task with a 3000 ms delay, so polling
                        // continues until another code arrives.
                        TaskRunner.execute(new DelayedTokenTask(cb, 3000, cfg));
                    } else {
                        try {
                            // Failures return the server response with a resultDesc added.
                            result.putOpt("resultDesc", "" + desc);
                            cb.onResult(resultCode, desc, cfg, result);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores capaids under the openId key and creates a fresh cnonce hash as mCnonceKek, which
     * loginWithPassword later reads from cfg, then sends the auth request. Type "2" gets the raw
     * response back. Others must pass the BTID, sourceid, verifyKs and openId checks before the ks
     * is saved and a token issued.
     */
    public synchronized void requestToken(final Bundle cfg, final AuthCallback callback) {
        Logger2.logInfo("AuthnBusiness", "", cfg);
        KeyHandlerNative.a(context);
        PrefsHelper.putString(context, cfg.getString("openId"), cfg.getString("capaids"));
        final String desiredAuthType = cfg.getString("authtype");
        final int networkType = cfg.getInt("networktype");

        final String securityPhone = cfg.getString("securityphone");
        final String sourceId = cfg.getString("sourceid");
        final String imsi = cfg.getString("imsi");
        final String mCnonceKek = HashUtils.hash(UUID.randomUUID().toString());
        cfg.putString("mCnonceKek", mCnonceKek);
        au.requestAuth(cfg, new HttpCallback() {
            @Override
            public void onResult(String resultCode, String desc, JSONObject result) {
                Logger2.logDebug("AuthnBusiness", "" + resultCode, cfg);
                String oldInterfaceCode = cfg.getString("interfaceCode", "");
                String curInterfaceCode = result.optString("interfaceCode", "");
                cfg.putString("interfaceCode", oldInterfaceCode + curInterfaceCode + resultCode + ";");
                String incomingElapsed = result.optString("interfaceElasped", "");
                String accumulatedElapsed = cfg.getString("interfaceElasped", "");
                cfg.putString("interfaceElasped", accumulatedElapsed + incomingElapsed);
                if ("".equals(resultCode)) {
                    Logger2.logDebug("AuthnBusiness", "authRequst成功", cfg);
                    if ("2".equals(desiredAuthType)) {
                        callback.onResult(resultCode, desc, cfg, result);
                        return;
                    }

                    String nonce = result.optString("nonce");
                    String btid = result.optString("BTID");
                    String expiretime = result.optString("expiretime");
                    String passid = result.optString("passid");
                    cfg.putString("passid", passid);
                    long kslifetime = result.optLong("lifetime");
                    long szSqn = result.optLong("");
                    String openId = result.optString("openId");

                    openId = openId.isEmpty() ? result.optString("pcid") : openId;
                    if (TextUtils.isEmpty(btid)) {
                        Logger2.logError("AuthnBusiness", "btid null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    } else if (TextUtils.isEmpty(sourceId)) {
                        Logger2.logError("AuthnBusiness", "sourceid null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }
                    Logger2.logError("AuthnBusiness", passid + "|" + nonce + "|" + kslifetime + "|" + btid + "|" + expiretime + "|" + szSqn + "|" + "message" + "|" + "smac", cfg);
                    if (!verifyKs(passid, nonce, kslifetime, btid, expiretime, szSqn, "message",
                            "smac", mCnonceKek)) {
                        callback.onResult("", "", cfg, result);
                        Logger2.logError("AuthnBusiness", "", cfg);

                        return;
                    }
                    if (TextUtils.isEmpty(openId)) {
                        Logger2.logError("AuthnBusiness", "openId null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }
                    KsInfoStore ksStore = new KsInfoStore(context);
                    ksStore.reload();
                    // Worked example: a server sequence of 10 issues the token with 11 and writes
                    // 12 to the provider, which getTokenFromKs reads on the next reuse.
                    long curSqn = szSqn + 1;
                    // The stored createtype is "1" for type "3" on network type 3, "2" for type
                    // "3" on other networks, and "7" for every other type.
                    if (desiredAuthType.equals("3")) {
                        if (networkType == 3) {
                            new KsInfoStore(context).saveUserInfo(openId, passid, imsi, securityPhone,
                                    openId, desiredAuthType, btid, sourceId, "1", cfg.getInt("simid") + "");
                        } else {
                            new KsInfoStore(context).saveUserInfo(openId, passid, imsi, securityPhone,
                                    openId, desiredAuthType, btid, sourceId, "2", cfg.getInt("simid") + "");
                        }
                    } else {
                        new KsInfoStore(context).saveUserInfo(openId, passid, imsi, securityPhone,
                                openId, desiredAuthType, btid, sourceId, "7", cfg.getInt("simid") + "");
                    }

                    cfg.putLong("", curSqn);
                    String token = generateToken(context, cfg);
                    if (TextUtils.isEmpty(token)) {
                        Logger2.logError("AuthnBusiness", "token null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }
                    try {
                        ContentValues values = new ContentValues();
                        values.put("", 0);
                        values.put("", curSqn + 1);
                        // A provider failure is only logged; the already-issued token is still
                        // returned.
                        context.getContentResolver().update(ksUri, values, "", new String[]{"0"});
                        context.getContentResolver().notifyChange(ksUri, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.logError("AuthnBusiness", "", cfg);
                    }
                    cfg.putString("openId", openId);
                    cfg.putString("token", token);
                    cfg.putString("authtype", desiredAuthType);
                    // The result is built from cfg after openId, token and authtype are set, so it
                    // reflects the freshly issued credentials.
                    callback.onResult("", ResultBuilder.build(cfg).optString("authTypeDes"), cfg, ResultBuilder.build(cfg));

                } else {
                    callback.onResult(resultCode, desc, cfg, result);
                }
            }
        });
    }

    /**
     * Fetches app info with the given type. Only types "2" and "5" return that response to this
     * callback, while others continue through requestAuth instead. On success it saves the
     * sourceid, requests an stid and decrypts it with the bundle's aesKey bytes, then starts
     * DelayedTokenTask after 5000 ms.
     */
    public void authWithStid(final String desiredAuthType, final Bundle cfg, final AuthCallback callback) {
        fetchAppInfo(desiredAuthType, cfg, new AuthCallback() {
            @Override
            public void onResult(String resultCode, String desc, final Bundle core, JSONObject result) {
                if ("".equals(resultCode)) {
                    final String sourceId = result.optString("sourceid");
                    PrefsHelper.putString(context, "sourceid", sourceId);
                    // core is the same bundle as cfg, because fetchAppInfo hands back the bundle
                    // it was given.
                    new AuthHttpClient(context).requestStid(core, new HttpCallback() {
                        @Override
                        public void onResult(String resultCode, String desc, JSONObject result) {
                            if ("".equals(resultCode)) {
                                Logger2.logInfo("AuthnBusiness", "");
                                String stid = result.optString("stid");
                                stid = AesCrypto.decrypt(core.getByteArray("aesKey"), stid);
                                core.putString("stid", stid);
                                TaskRunner.execute(new DelayedTokenTask(callback, 5000, core));
                            } else {
                                Logger2.logError("AuthnBusiness", !(result instanceof JSONObject) ? result.toString()
                                        : NBSJSONObjectInstrumentation.toString((JSONObject) result));
                                String resultDesc = "" + desc;
                                try {
                                    result.putOpt("resultDesc", resultDesc);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                callback.onResult(resultCode, desc, core, result);
                            }
                        }
                    });
                } else {
                    callback.onResult(resultCode, desc, core, result);
                }
            }
        });
    }

    /**
     * Sends the stored btid, an encrypted fresh cnonce, the sourceid and the ks auth type to
     * refresh the ks. On the matching code the new ks is checked with verifyUpdatedKs, then saved
     * with the old openId, mask phone and createtype. The server sequence number plus one is
     * written to the provider.
     */
    private void updateKs(final Bundle cfg, final AuthCallback callback) {
        Logger2.logDebug("AuthnBusiness", "", cfg);
        final KsInfoStore ksStore = new KsInfoStore(context);
        String btid = ksStore.getValue("btid");
        final String cnonce = HashUtils.hash(UUID.randomUUID().toString());
        String authtype = ksStore.getValue("");
        String ksAuthType = ksStore.getValue("authtype");
        String ksSourceId = ksStore.getValue("sourceid");
        cfg.putString("btid", btid);
        cfg.putString("", authtype);
        cfg.putString("enccnonce", CryptoUtils.getInstance(context).encrypt(cnonce));
        cfg.putString("sourceid", ksSourceId);
        cfg.putString("ksauthtype", ksAuthType);
        au.requestUpdateKs(cfg, new HttpCallback() {
            @Override
            public void onResult(String resultCode, String desc, JSONObject result) {
                Logger2.logDebug("AuthnBusiness", "" + resultCode, cfg);
                String oldInterfaceCode = cfg.getString("interfaceCode", "");
                String curInterfaceCode = result.optString("interfaceCode", "");
                cfg.putString("interfaceCode", oldInterfaceCode + curInterfaceCode + resultCode + ";");

                // A missing elapsed value defaults to "0;" here, unlike in fetchAppInfo.
                String incomingElapsed = result.optString("interfaceElasped", "0;");
                String accumulatedElapsed = cfg.getString("interfaceElasped", "");
                cfg.putString("interfaceElasped", accumulatedElapsed + incomingElapsed);
                if (("").equals(resultCode)) {
                    Logger2.logDebug("AuthnBusiness", "updateNewKs成功", cfg);
                    try {
                        String aType = "3";
                        Iterator<String> keys = result.keys();
                        String nonce = null;
                        String tempAuthType = null;
                        // The nonce comes from whichever key containing "Nonce" is iterated last,
                        // and that key's name is kept for the type.
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.contains("Nonce")) {
                                nonce = result.getString(key);
                                tempAuthType = key;
                            }
                        }
                        // 返回字段名的首段表示中间件的认证类型
                        if (tempAuthType != null) {
                            // The first space-separated segment of the key gives the ks type, for
                            // example "abc Nonce" gives "abc"; with no such key the type stays
                            // "3".
                            String[] mType = tempAuthType.split(" ");
                            if (mType.length > 0) {
                                aType = mType[0];
                            }
                        }
                        if (aType != null && !aType.equals("")) {
                            if (aType.equals("")) {
                                aType = "3";
                            } else if (aType.equals("")) {
                                aType = "4";
                            } else if (aType.equals("")) {
                                aType = "1";
                            } else if (aType.equals("")) {
                                aType = "2";
                            }
                        }

                        String btid = result.optString("BTID");
                        long lifetime = result.optLong("lifetime");
                        String expiretime = result.optString("expiretime");
                        long szSqn = result.optLong("");
                        String uname = result.optString("username");
                        String passid = result.optString("passid");
                        // Must be set before verifyUpdatedKs below, which reads this field for
                        // type "2".
                        ksSecret = result.optString("");
                        Logger2.logError("AuthnBusiness", passid + "--" + nonce + "--" + lifetime + "--" + btid + "--" + expiretime + "--" + szSqn + "--" + tempAuthType + "--" + "mac" + "--" + aType + "--" + cnonce + "--" + uname, cfg);
                        if (!verifyUpdatedKs(passid, nonce, lifetime, btid, expiretime, szSqn, tempAuthType,
                                "mac", aType, cnonce, uname)) {
                            callback.onResult("", "", cfg, result);
                            return;
                        }

                        KsInfoStore ks = new KsInfoStore(context);
                        ks.reload();
                        String oldOpenId = ks.getValue("openId");
                        String maskPhone = ks.getValue("phonemaskcode");
                        String createType = ks.getValue("createtype");
                        ks.saveUserInfo(oldOpenId, passid, cfg.getString("imsi"), maskPhone,
                                oldOpenId, aType, btid, cfg.getString("sourceid"), createType, cfg.getInt("simid") + "");
                        ContentValues values = new ContentValues();
                        values.put("", 0);
                        // Unlike requestToken, this path stores the server sequence plus one,
                        // since no token is issued here.
                        values.put("", szSqn + 1);
                        context.getContentResolver().update(ksUri, values, "", new String[]{"0"});
                        context.getContentResolver().notifyChange(ksUri, null);
                        callback.onResult("", "", cfg, result);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if ("".equals(resultCode)) {
                    callback.onResult("", "", cfg, result);
                } else {
                    callback.onResult("" + resultCode, "", cfg, result);
                }
            }
        });
    }

    /**
     * An empty nonce fails at once. Otherwise the native check is chosen by the authType field
     * from the most recent authenticate call: c for "5" and b otherwise.
     */
    private boolean verifyKs(String passid, String nonce, long kslifetime, String btid, String expiretime,
                             long szSqn, String message, String smac, String mCnonceKek) {
        if (TextUtils.isEmpty(nonce)) {
            Logger2.logInfo("AuthnBusiness", "nonce is null");
            return false;
        }
        KeyHandlerNative.a(context);
        Logger2.logInfo("AuthnBusiness", "result : nonce=" + nonce + ",cnonce=" + mCnonceKek + ",btid=" + btid + ",mac=" + smac + ",kslifetime=" + kslifetime);
        if ("5".equals(authType)) {
            Logger2.logError("AuthnBusiness", "SIMQUICK_KS");
            return KeyHandlerNative.c(context, passid, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        } else {
            return KeyHandlerNative.b(context, passid, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        }
    }

    /**
     * Hashes username, the fixed realm text and password into a key. That key is passed with the
     * response nonce (realm) and the cnonce to KeyHandlerNative.b; an empty realm fails at once.
     */
    private boolean verifyKsWithCnonce(String passid, String realm, long kslifetime, String btid, String expiretime,
                                       long szSqn, String message, String smac, String mCnonceKek, String username, String password) {
        if (TextUtils.isEmpty(realm)) {
            Logger2.logInfo("AuthnBusiness", "nonce is null");
            return false;
        }
        KeyHandlerNative.a(context);
        String usernameRealmSign = username + ":auth.example:" + password;
        String calcMac = HashUtils.hash(usernameRealmSign);
        Logger2.logInfo("AuthnBusiness", "result : nonce=" + realm + ",cnonce=" + mCnonceKek + ",btid=" + btid + ",mac=" + smac + ",kslifetime=" + kslifetime);
        return KeyHandlerNative.b(context, passid, calcMac, realm, mCnonceKek, kslifetime, btid, szSqn, message, smac);
    }

    /**
     * Dispatches on ks type: "3" and "4" go straight to the native checks. "2" and "1" first hash
     * a secret with the realm suffix, using the ksSecret field for "2" and the returned username
     * for "1". Any other type fails.
     */
    private boolean verifyUpdatedKs(String passid, String nonce, long kslifetime, String btid, String expiretime,
                                    long szSqn, String message, String smac, String ksType, String mCnonceKek, String uname) {
        if (TextUtils.isEmpty(nonce)) {
            Logger2.logInfo("AuthnBusiness", "nonce is null");
            return false;
        }
        KeyHandlerNative.a(context);
        Logger2.logInfo("AuthnBusiness", "UPDATE KS : AUTHTYPE=" + ksType + ", nonce=" + nonce + ",cnonce=" + mCnonceKek + ",btid=" + btid + ",mac=" + smac + ",kslifetime=" + kslifetime);
        if ("3".equals(ksType)) {
            return KeyHandlerNative.b(context, passid, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        } else if ("4".equals(ksType)) {
            return KeyHandlerNative.a(context, passid, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        } else if ("2".equals(ksType)) {
            String password = ksSecret;
            String update_key = HashUtils.hash(password + ":auth.example:");
            return KeyHandlerNative.b(context, passid, update_key, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        } else if ("1".equals(ksType)) {
            String password = uname;
            String update_key = HashUtils.hash(password + ":auth.example:");
            return KeyHandlerNative.a(context, passid, update_key, nonce, mCnonceKek, kslifetime, btid, szSqn, message, smac);
        }
        return false;
    }

    /**
     * Needs a stored sourceid, a traceId in cfg and a sequence other than -1; a bundle with no
     * sequence entry reads as 0 and still passes, and on failure this returns null.
     */
    private String generateToken(Context context, Bundle cfg) {
        String username = cfg.getString("phonenumber");
        KsInfoStore ks = new KsInfoStore(context);
        String sourceid = ks.getValue("sourceid");
        String traceId = cfg.getString("traceId");
        long sqn = cfg.getLong("");
        Logger2.logInfo("AuthnBusiness", "last update ks time: " + new KsInfoStore(context).getLastUpdateTime(), cfg);
        Logger2.logInfo("AuthnBusiness", "getToken for username: " + username, cfg);
        if (!TextUtils.isEmpty(sourceid) && !TextUtils.isEmpty(traceId) &&
                -1 != sqn) {
            return KeyHandlerNative.a(context, username, sourceid, sqn, traceId, "1", "200", cfg);
        } else {
            return null;
        }
    }

    /**
     * Builds the resultCode/desc object used for early failures; any put exception is swallowed,
     * so an object is always returned.
     */
    private JSONObject buildResult(final String resultCode, final String desc) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("resultCode", resultCode);
            mJSONObject.put("desc", desc);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return mJSONObject;
    }

    /**
     * Fetches app info as type "2", which returns to this callback after storing capabilities. It
     * then requests an SMS code and stores the returned randomnum. On failure it adds a resultDesc
     * chosen by result code, and in both cases it reports the same bundle.
     */
    public void requestSmsCode(final Bundle cfg, final AuthCallback callback) {
        Logger2.logDebug("AuthnBusiness", "", cfg);
        fetchAppInfo("2", cfg, new AuthCallback() {
            @Override
            public void onResult(String resultCode, String desc, final Bundle core, JSONObject result) {
                if ("".equals(resultCode)) {
                    final String sourceId = result.optString("sourceid");
                    PrefsHelper.putString(context, "sourceid", sourceId);

                    new AuthHttpClient(context).requestSmsCode(context, cfg, new HttpCallback() {
                        @Override
                        public void onResult(String resultCode, String desc, JSONObject result) {
                            Logger2.logDebug("AuthnBusiness", "" + resultCode, cfg);
                            String oldInterfaceCode = cfg.getString("interfaceCode", "");
                            String curInterfaceCode = result.optString("interfaceCode", "");
                            cfg.putString("interfaceCode", oldInterfaceCode + curInterfaceCode + resultCode + ";");
                            String incomingElapsed = result.optString("interfaceElasped", "0;");
                            String accumulatedElapsed = cfg.getString("interfaceElasped", "");
                            cfg.putString("interfaceElasped", accumulatedElapsed + incomingElapsed);

                            if (("").equals(resultCode)) {
                                Logger2.logDebug("AuthnBusiness", "验证码获取成功", cfg);
                                String randomnum = result.optString("randomnum");
                                PrefsHelper.putString(context, "randomnum", randomnum);
                            } else {
                                Logger2.logError("AuthnBusiness", !(result instanceof JSONObject) ?
                                        result.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) result), cfg);

                                String resultDesc;
                                // Specific codes get fixed messages; any other failure keeps the
                                // server's description.
                                if ("".equals(resultCode)) {
                                    resultDesc = "请输入正确的手机号码";
                                } else if ("".equals(resultCode)) {
                                    resultDesc = "短信验证码下发次数已达上限";
                                } else {
                                    resultDesc = "" + desc;
                                }
                                try {
                                    result.putOpt("resultDesc", resultDesc);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            callback.onResult(resultCode, desc, core, result);
                        }
                    });
                } else {
                    // A failed app-info step does not carry its own code and description through.
                    callback.onResult("", "", core, result);
                }
            }
        });
    }

    /**
     * Relies on cfg's authtype being "2", for which requestToken returns the raw auth response
     * unverified. It then verifies that response with the account, password and the mCnonceKek
     * that requestToken stored in cfg, saves an SMS-type ks and issues a token keyed by openId.
     */
    public void loginWithPassword(final Bundle cfg, final AuthCallback callback) {
        Logger2.logDebug("AuthnBusiness", "", cfg);
        final String username = cfg.getString("account");
        final String password = (String) cfg.get("passwd");

        requestToken(cfg, new AuthCallback() {
            @Override
            public void onResult(String resultCode, String desc, Bundle core, JSONObject result) {
                if ("".equals(resultCode)) {
                    Logger2.logDebug("AuthnBusiness", "", cfg);
                    // Masks the 4 characters from index 3, so "abcdefghijk" becomes "abc****hijk";
                    // every occurrence of that substring is replaced, and an account shorter than
                    // 7 characters throws.
                    String phone = username.replace(username.substring(3, 7), "****");
                    String realm = result.optString("nonce");
                    String btid = result.optString("BTID");
                    String expiretime = result.optString("expiretime");
                    String passid = result.optString("passid");
                    cfg.putString("passid", passid);
                    long kslifetime = result.optLong("lifetime");
                    long szSqn = result.optLong("");
                    String mCnonceKek = cfg.getString("mCnonceKek");
                    String openId = result.optString("openId");
                    openId = openId.isEmpty() ? result.optString("pcid") : openId;
                    if (TextUtils.isEmpty(cfg.getString("sourceid"))) {
                        Logger2.logError("AuthnBusiness", "sms sourceid null", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }
                    String oldUid = new KsInfoStore(context).getValue("passid");
                    // A different non-empty stored passid means the ks belongs to another account,
                    // so it is dropped before the new one is saved.
                    if (passid != null && !passid.equals(oldUid) &&
                            !oldUid.equals("")) {
                        new KsInfoStore(context).clearKsInfo();
                    }
                    Logger2.logError("AuthnBusiness", passid + "|" + realm + "|" + kslifetime + "|" + btid + "|" + expiretime + "|" + szSqn + "|" + "message" + "|" + "smac", cfg);
                    if (!verifyKsWithCnonce(passid, realm, kslifetime, btid, expiretime, szSqn, "message",
                            "smac", mCnonceKek, username, password)) {
                        callback.onResult("", "", cfg, result);
                        Logger2.logError("AuthnBusiness", "", cfg);
                        return;
                    }
                    new KsInfoStore(context).reload();
                    long curSqn = szSqn + 1;
                    new KsInfoStore(context).saveUserInfo(openId, passid, "", phone,
                            openId, "2", btid, cfg.getString("sourceid"), "7", null);
                    String traceId = cfg.getString("traceId");
                    // Uses the same sequence numbering as requestToken but passes openId and "2"
                    // where generateToken passes the phone number and "1".
                    String token = KeyHandlerNative.a(context, openId, cfg.getString("sourceid"), curSqn, traceId, "2", "200", core);
                    if (TextUtils.isEmpty(token)) {
                        Logger2.logError("AuthnBusiness", "sms token 为null 失败", cfg);
                        callback.onResult("", "", cfg, result);
                        return;
                    }

                    try {
                        ContentValues values = new ContentValues();
                        values.put("", 0);
                        // As in requestToken, the provider gets the issued sequence plus one, so
                        // the next reuse does not repeat the token's number.
                        values.put("", curSqn + 1);
                        context.getContentResolver().update(ksUri, values, "", new String[]{"0"});
                        context.getContentResolver().notifyChange(ksUri, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.logError("AuthnBusiness", "", cfg);
                    }

                    try {
                        result.put("token", token);
                        result.put("openId", openId);
                        core.putString("openId", openId);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    cfg.putString("token", token);
                }

                // Called for every outcome that reaches this point; on success the result also
                // carries the token and openId.
                callback.onResult(resultCode, desc, core, result);
            }
        });
    }
}
