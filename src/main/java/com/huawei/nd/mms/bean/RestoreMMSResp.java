package com.huawei.nd.mms.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of restoreMMS: resultCode 0 unless the cloud could not be read, restoreCount the messages
 * restored.
 */
public class RestoreMMSResp extends ResultResp {
    private int restoreCount;

    public int getRestoreCount() {
        return restoreCount;
    }

    public void setRestoreCount(int restoreCount) {
        this.restoreCount = restoreCount;
    }
}
