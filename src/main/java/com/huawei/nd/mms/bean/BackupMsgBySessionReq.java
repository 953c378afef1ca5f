/*
 * Mutable holder for an account plus three string arrays of session, SMS and MMS identifiers.
 * Setters keep the array reference they are given and getters return that same reference, so later
 * changes to the caller's array show through here.
 */
package com.huawei.nd.mms.bean;

public class BackupMsgBySessionReq {
    private String account;
    private String[] sessionIDs;
    private String[] smsIDs;
    private String[] mmsIDs;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String[] getSessionIDs() {
        return sessionIDs;
    }

    public void setSessionIDs(String[] sessionIDs) {
        this.sessionIDs = sessionIDs;
    }

    public String[] getSmsIDs() {
        return smsIDs;
    }

    public void setSmsIDs(String[] smsIDs) {
        this.smsIDs = smsIDs;
    }

    public String[] getMmsIDs() {
        return mmsIDs;
    }

    public void setMmsIDs(String[] mmsIDs) {
        this.mmsIDs = mmsIDs;
    }
}
