/*
 * Holds one client task id string, set and read with no checks.
 */
package com.huawei.nd.trans.bean;

public class ResumeReq {
    
    private String clientTaskID;

    public String getClientTaskID() {
        return clientTaskID;
    }

    public void setClientTaskID(String clientTaskID) {
        this.clientTaskID = clientTaskID;
    }

}
