package com.huawei.nd.mms.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of backupMMS: resultCode 0 unless nothing could be uploaded, backupCount the messages
 * uploaded.
 */
public class BackupMMSResp extends ResultResp {
    private int backupCount;

    public int getBackupCount() {
        return backupCount;
    }

    public void setBackupCount(int backupCount) {
        this.backupCount = backupCount;
    }
}
