package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * Renews the session's token at the AAS server before it runs out; the reply is
 * AuthTokenRefreshResp.
 */
@Order(sort = "token,userid,account,clienttype")
@RequestObject(hwPath = "/tellin/authTokenRefresh.do", server = "AAS")
public class AuthTokenRefreshReq {
    private String token;
    private String userid;
    private String account;
    private String clienttype;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }
}
