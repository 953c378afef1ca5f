package com.chinamobile.icloud.im.sync.model;

import android.text.TextUtils;

import com.chinamobile.contacts.im.login.mode.LoginMessage;

/**
 * The signed-in account as the sync SDK sees it: the login response (result/error codes, upgrade
 * notice, session, 139 user id; from LoginMessage) plus the ids and switches that the sync requests
 * carry. SyncInfo adds the state of one sync task.
 */
public class Auth extends LoginMessage {
    private int status;
    private String smsCode;
    private String passId;
    private String sessionId;


    private String userId;
    private String token;
    private String imei;
    private String deviceId;
    private String from;
    private String channelId;
    private String apkVersion;
    private String ccid;
    private String mContact_session;
    private String contactUserId;
    private String syncFrequency;
    private String syncSn;
    private String aoiToken;
    private String mobile;
    private int passwordState;
    private int authState;
    private int loginType;
    private boolean autoSync;
    private boolean enableSync;
    private boolean thirdPart;
    private boolean localIntent;

    /** True once a login has given this account a session. */
    public boolean isAuth() {
        return !TextUtils.isEmpty(getSession());
    }

    public String getMessage() {
        return getError_message();
    }

    public int getResultCode() {
        return getResult_code();
    }

    public String getSessionkey() {
        return getSession_key();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthToken() {
        return token;
    }

    public void setAuthToken(String authToken) {
        this.token = authToken;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The channel the app was installed from, sent as "from". */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getmContact_session() {
        return mContact_session;
    }

    public void setmContact_session(String mContact_session) {
        this.mContact_session = mContact_session;
    }

    public String getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

    public String getSyncFrequency() {
        return syncFrequency;
    }

    public void setSyncFrequency(String syncFrequency) {
        this.syncFrequency = syncFrequency;
    }

    public String getSyncSn() {
        return syncSn;
    }

    public String getAoiToken() {
        return aoiToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    /** 1 after the server accepted the session for a sync, 0 otherwise. */
    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public boolean isEnableSync() {
        return enableSync;
    }

    public boolean getEnableSync() {
        return enableSync;
    }

    public void setEnableSync(boolean enableSync) {
        this.enableSync = enableSync;
    }

    public boolean getThirdPart() {
        return thirdPart;
    }

    public void setThirdPart(boolean thirdPart) {
        this.thirdPart = thirdPart;
    }

    public boolean isLocalIntent() {
        return localIntent;
    }

    public String getErrorMessage() {
        return getError_message();
    }

    public String getResultMessage() {
        return getError_message();
    }

    public int getResult() {
        return getResult_code();
    }

    /** 1 when a register or SMS-code request succeeded. */
    public int getStatus() {
        return status;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getPassId() {
        return passId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVerifyCode() {
        return smsCode;
    }

    public String getUserName() {
        return getUsername();
    }
}
