package com.huawei.nd.mgr.bean;

/**
 * Outcome of ICMgr.setAuthentication.
 */
public class SetAuthenticationResp {
    private int resultCode;
    private String description;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
