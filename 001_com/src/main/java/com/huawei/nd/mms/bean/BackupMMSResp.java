package com.huawei.nd.mms.bean;

/**
 * End of backupMMS: resultCode 0 unless nothing could be uploaded, backupCount the messages
 * uploaded.
 */
public class BackupMMSResp {
    private int resultCode;
    private String description;
    private int backupCount;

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

    public int getBackupCount() {
        return backupCount;
    }

    public void setBackupCount(int backupCount) {
        this.backupCount = backupCount;
    }
}
