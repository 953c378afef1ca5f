package com.huawei.nd.mgr.bean;

/**
 * The session that later calls are made with: the account, the token of its login and the
 * client's domain (e.g. mobile).
 */
public class SetAuthenticationReq {
    private String account;
    private String token;
    private String sysName;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }
}
