/*
 * Carries a client download task id and an event id as two plain strings, with no annotations and
 * no checks on the values.
 */
package com.huawei.nd.trans.bean;

public class ResumeDownloadTaskReq {
    private String clientDownloadTaskID;
    private String X_EventID;

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
    }

    public void setX_EventID(String x_EventID) {
        X_EventID = x_EventID;
    }

    public String getX_EventID() {
        return X_EventID;
    }
}
