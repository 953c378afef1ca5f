package com.huawei.nd.basic.bean;

/**
 * The outcome of a call that the SDK fills itself (a transfer, a login at the sign-in service, a
 * feedback) rather than parsing it from an OSE reply: resultCode 0 on success, else the error code,
 * and its description.
 */
public class ResultResp {
    private int resultCode;
    private String desc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }
}
