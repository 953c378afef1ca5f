/*
 * Wraps one client task ID for a delete request as a plain getter and setter pair.
 */
package com.huawei.nd.trans.bean;

public class DeleteReq {

    private String clientTaskID;

    public String getClientTaskID() {
        return clientTaskID;
    }

    public void setClientTaskID(String clientTaskID) {
        this.clientTaskID = clientTaskID;
    }
}
