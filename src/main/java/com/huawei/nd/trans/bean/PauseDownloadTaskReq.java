/*
 * Holds one client download task ID for a pause request and, unlike the command beans, has no
 * annotations.
 */
package com.huawei.nd.trans.bean;

public class PauseDownloadTaskReq {

    private String clientDownloadTaskID;

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
    }
}
