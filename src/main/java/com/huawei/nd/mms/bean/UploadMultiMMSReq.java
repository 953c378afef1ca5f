/*
 * Mutable holder for a user string and two identifier arrays, one for SMS and one for MMS. The
 * arrays are kept by reference, and a field left unset stays null.
 */
package com.huawei.nd.mms.bean;

public class UploadMultiMMSReq {

    private String usr;

    private String[] smsids;

    private String[] mmsids;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public String[] getSmsids() {
        return smsids;
    }

    public void setSmsids(String[] smsids) {
        this.smsids = smsids;
    }

    public String[] getMmsids() {
        return mmsids;
    }

    public void setMmsids(String[] mmsids) {
        this.mmsids = mmsids;
    }
}
