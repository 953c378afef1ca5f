package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Progress of a resumed download: bytes fetched of the file's total.
 */
public class ResumeDownloadProgressResp extends ResultResp {
    private int downloadSize;
    private int totalSize;

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
