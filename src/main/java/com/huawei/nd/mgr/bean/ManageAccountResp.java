package com.huawei.nd.mgr.bean;

/**
 * Reply of manageAccount.
 */
public class ManageAccountResp {
    private int resultCode;
    private String desc;
    private String msisdn;
    private String formnum;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getFormnum() {
        return formnum;
    }

    public void setFormnum(String formnum) {
        this.formnum = formnum;
    }
}
