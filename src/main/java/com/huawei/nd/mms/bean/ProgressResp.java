package com.huawei.nd.mms.bean;

/**
 * Progress of a running backup, restore or upload: messages done, failed, and in all.
 */
public class ProgressResp {
    private int sucCount;
    private int failCount;
    private int totalNum;

    public int getSucCount() {
        return sucCount;
    }

    public void setSucCount(int sucCount) {
        this.sucCount = sucCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
