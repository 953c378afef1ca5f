/*
 * Pairs a client task id, marked hidden, with the upload task to resume; both are stored as given,
 * with no checks.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.UploadTask;

/**
 * As in ResumeDownloadFileReq, the command string is empty and no hwPath is given.
 */
@RequestObject(command = "")
public class ResumeUploadFileReq {
    @FieldProp(hide = true)
    private String clientTaskID;
    private UploadTask uploadTasks;

    public String getClientTaskID() {
        return clientTaskID;
    }

    public void setClientTaskID(String clientTaskID) {
        this.clientTaskID = clientTaskID;
    }

    public UploadTask getUploadTasks() {
        return uploadTasks;
    }

    public void setUploadTasks(UploadTask uploadTasks) {
        this.uploadTasks = uploadTasks;
    }

}
