package com.huawei.nd.mms.bean;

/**
 * End of restoreMMS: resultCode 0 unless the cloud could not be read, restoreCount the messages
 * restored.
 */
public class RestoreMMSResp {
    private int resultCode;
    private String description;
    private int restoreCount;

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

    public int getRestoreCount() {
        return restoreCount;
    }

    public void setRestoreCount(int restoreCount) {
        this.restoreCount = restoreCount;
    }
}
