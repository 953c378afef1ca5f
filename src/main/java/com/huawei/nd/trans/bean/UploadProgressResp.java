package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Progress of an upload: bytes sent of the file's total, and the task and content they go to.
 */
public class UploadProgressResp extends ResultResp {
    private String contentID;
    private int uploadedSize;
    private int totalSize;
    private String uploadTaskID;
    private String uploadUrl;
    private long fileEtag;
    private String fileVersion;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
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

    public String getUploadTaskID() {
        return uploadTaskID;
    }

    public void setUploadTaskID(String uploadTaskID) {
        this.uploadTaskID = uploadTaskID;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public long getFileEtag() {
        return fileEtag;
    }

    public void setFileEtag(long fileEtag) {
        this.fileEtag = fileEtag;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }
}
