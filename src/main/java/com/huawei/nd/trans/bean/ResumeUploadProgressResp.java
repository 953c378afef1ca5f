package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Progress of a resumed upload: bytes sent of the file's total.
 */
public class ResumeUploadProgressResp extends ResultResp {
    private String uploadTaskID;
    private int uploadedSize;
    private int totalSize;

    public String getUploadTaskID() {
        return uploadTaskID;
    }

    public void setUploadTaskID(String uploadTaskID) {
        this.uploadTaskID = uploadTaskID;
    }

    public int getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(int uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
