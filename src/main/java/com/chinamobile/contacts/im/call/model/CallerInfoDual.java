package com.chinamobile.contacts.im.call.model;

/**
 * A call-log entry of a dual-SIM phone: the call plus the SIM slot it went through.
 */
public class CallerInfoDual extends CallerInfoQuery {
    private int simType;

    public int getSimType() {
        return simType;
    }

    public void setSimType(int simType) {
        this.simType = simType;
    }
}
