package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * A file of an upload as the server registered it: its new content id, name, and whether its
 * bytes still have to be sent ("1") or the server already holds them.
 */
@ValueObject
public class NewContent {
    private String contentID;
    private String contentName;
    private String isNeedUpload;
    private long fileEtag;
    private String fileVersion;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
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
