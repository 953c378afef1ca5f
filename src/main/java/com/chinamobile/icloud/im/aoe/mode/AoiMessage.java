/*
 * Carries the values of one AOI message and names the keys those values use. The string constants
 * are key names such as "jsonrpc", "method", "params" and "error", along with device identifiers
 * like "imei" and "mac". The instance fields are read and written only through plain getters and
 * setters. Their defaults describe a message that has not been filled in: result code 0, error
 * code -1 and a timeout error text.
 */
package com.chinamobile.icloud.im.aoe.mode;

/**
 * aoi消息实体类
 */
public class AoiMessage {

    public final static String OS_VERSION = "os_version";

    public final static String SDK_VERSION = "sdk_version";

    public final static String BRAND = "brand";

    public final static String MDEL = "model";

    /**
     * Unlike the other keys, this value contains a hyphen, so it must be used exactly as written.
     */
    public final static String AUTO_SYNC = "auto-sync";

    public final static String CLIENT_ID = "client_id";

    public final static String DEVICE_ID = "device_id";

    public final static String METHOD = "method";

    public final static String VERSION = "version";

    public final static String AOI_TOKEN = "aoi_token";

    public final static String ID = "id";

    public final static String PARAMS = "params";

    public final static String BIND_MOBILE = "mobile";

    public final static String BIND_CCID = "ccid";

    public final static String SYNCSN = "syncSn";

    public final static String CONTACTUSERID = "contactUserId";

    public final static String SYNCBATCHNUMBER = "syncBatchNumber";

    public final static String UPDATETIME = "updateTime";

    public final static String HASCONFIRM = "hasConfirm";

    public final static String CONFIRMTEXT = "confirmText";

    public final static String IMEI = "imei";

    public final static String MAC = "mac";

    public final static String IMSI = "imsi";

    public final static String CODE = "code";

    public final static String ERROR = "error";

    public final static String FROM = "from";

    public final static String FROMTOKEN = "fromToken";

    public final static String ISBIND = "isBind";

    public final static String JSONRPC = "jsonrpc";

    public final static String MESSAGE = "message";

    public final static String RESULT = "result";

    /**
     * 协议标识符
     */
    private String jsonrpc;
    /**
     * 返回码 如果没有得到返回码，默认是0
     */
    private int resultCode = 0;
    /**
     * AOI返回的ID
     */
    private String aoiId;

    /**
     * AOI调用的具体method
     */
    private String aoiMethod;

    /**
     * Stays -1 until setErrorCode runs, which keeps it apart from resultCode, whose default is 0.
     */
    private int errorCode = -1;

    /**
     * The default text means "network timeout, please try again later". getErrorMessage returns it
     * until setErrorMessage replaces it, so a message that was never filled in reports a timeout.
     */
    private String errorMessage = "网络超时，请稍候重试";

    private String isBind;

    private String bind_mobile;

    private String bind_ccId;

    private String syncSn;

    private String syncBatchNumber;

    private String ContactUserId;

    private boolean hasConfirm;

    private String updateTime;

    private String confirmText;

    public String getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public String getBind_ccId() {
        return bind_ccId;
    }

    public void setBind_ccId(String bind_ccId) {
        this.bind_ccId = bind_ccId;
    }

    public String getTo_imei() {
        return to_imei;
    }

    public void setTo_imei(String to_imei) {
        this.to_imei = to_imei;
    }

    /**
     * Declared after its accessors, unlike the other fields; Java allows a field to be used before
     * its declaration within a class body.
     */
    private String to_imei;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAoiId() {
        return aoiId;
    }

    public void setAoiId(String aoiId) {
        this.aoiId = aoiId;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAoiMethod() {
        return aoiMethod;
    }

    public void setAoiMethod(String aoiMethod) {
        this.aoiMethod = aoiMethod;
    }

    /**
     * isBind is a String, not a boolean; it is returned exactly as set and is null if it was never
     * set.
     */
    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getSyncSn() {
        return syncSn;
    }

    public void setSyncSn(String syncSn) {
        this.syncSn = syncSn;
    }

    public String getContactUserId() {
        return ContactUserId;
    }

    public void setContactUserId(String contactUserId) {
        // The assignment works without "this." because the parameter contactUserId differs in case
        // from the field ContactUserId. Renaming the parameter to match the field would turn this
        // line into a self-assignment.
        ContactUserId = contactUserId;
    }

    public String getSyncBatchNumber() {
        return syncBatchNumber;
    }

    public void setSyncBatchNumber(String syncBatchNumber) {
        this.syncBatchNumber = syncBatchNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns false until setHasConfirm(true) runs, because the field is a primitive boolean.
     */
    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

}
