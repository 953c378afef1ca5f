package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ResponseObject;

/**
 * Reply of authTokenRefresh: return 0 with the new token and its lifetime in seconds.
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class AuthTokenRefreshResp {
    @FieldProp(keyName = "return")
    private int resultCode;
    @FieldProp(keyName = "desc")
    private String description;
    @FieldProp(keyName = "token")
    private String token;
    @FieldProp(keyName = "expiretime")
    private int expiretime;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }
}
