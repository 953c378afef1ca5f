package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of M3Login: the service ticket (st) and when it expires.
 */
public class M3LoginResp extends ResultResp {
    private String st;
    private String expires;

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
