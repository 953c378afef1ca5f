/*
 * Mutable holder for message identifiers, receiver strings and an owner MSISDN. Both arrays are
 * stored and returned by the caller's own reference, and any field left unset stays null.
 */
package com.huawei.nd.mms.bean;

public class DelMsgSessionsReq {
    private String [] msgID;
    private String [] rcv;
    private String ownerMSISDN;

    public String[] getMsgID() {
        return msgID;
    }

    public void setMsgID(String[] msgID) {
        this.msgID = msgID;
    }

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }

    public String[] getRcv() {
        return rcv;
    }

    public void setRcv(String[] rcv) {
        this.rcv = rcv;
    }
}
