package com.huawei.nd.mms.bean;

/**
 * End of uploadMultiMMS: resultCode 0 when the messages were uploaded.
 */
public class UploadMultiMMSResp {
    private int resultCode;
    private String description;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
