/*
 * Holds the client-side download task ID for a delete request, with no annotations for command or
 * order.
 */
package com.huawei.nd.trans.bean;

public class DeleteDownloadTaskReq {
    /**
     * 本地下载ID
     */
    private String clientDownloadTaskID;

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
    }
}
