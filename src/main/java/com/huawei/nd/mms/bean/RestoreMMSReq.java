package com.huawei.nd.mms.bean;

/**
 * Restores all of the account's cloud messages to the phone.
 */
public class RestoreMMSReq {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
