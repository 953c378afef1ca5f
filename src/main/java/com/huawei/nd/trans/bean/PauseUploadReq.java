/*
 * Holds one client task ID for a pause-upload request, set and read through plain accessors.
 */
package com.huawei.nd.trans.bean;

public class PauseUploadReq {

    private String clientTaskID;

    public String getClientTaskID() {
        return clientTaskID;
    }

    public void setClientTaskID(String clientTaskID) {
        this.clientTaskID = clientTaskID;
    }
}
