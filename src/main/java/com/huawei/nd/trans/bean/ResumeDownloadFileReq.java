/*
 * Holds the fields for resuming one file download: a download task, two phone-number strings, and
 * three fields marked @FieldProp(hide = true). Callers fill it through the setters, and nothing is
 * checked, so every field keeps whatever it was last given, including null.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.DownloadTask;

/**
 * The command string is empty here, while UpdateOffLineTaskReq and UploadFileReq name both a
 * command and an hwPath.
 */
@RequestObject(command = "")
public class ResumeDownloadFileReq {
    @FieldProp(hide = true)
    private String clientDownloadTaskID;
    @FieldProp(hide = true)
    private int contentSize;
    private DownloadTask downloadTasks;
    private String MSISDN;
    private String OwnerMSISDN;
    @FieldProp(hide = true)
    private String savedPath;

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public DownloadTask getDownloadTasks() {
        return downloadTasks;
    }

    public void setDownloadTasks(DownloadTask downloadTasks) {
        this.downloadTasks = downloadTasks;
    }

    /**
     * The MSISDN field is written here and read back through getMisidn, whose spelling differs
     * from this setter's.
     */
    public void setMsisdn(String msisdn) {
        this.MSISDN = msisdn;
    }

    public String getMisidn() {
        return this.MSISDN;
    }

    public void setOwnerMsisdn(String ownerMsisdn) {
        this.OwnerMSISDN = ownerMsisdn;
    }

    public String getOwnerMsisdn() {
        return this.OwnerMSISDN;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }
}
