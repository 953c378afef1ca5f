package com.huawei.nd.mms.bean;

/**
 * Asks how many messages the account holds in the cloud.
 */
public class GetMMSCountReq {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
