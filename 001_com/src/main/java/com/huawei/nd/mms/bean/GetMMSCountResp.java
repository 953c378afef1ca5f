package com.huawei.nd.mms.bean;

/**
 * How many messages the account holds in the cloud; resultCode -1 when that could not be read.
 */
public class GetMMSCountResp {
    private int resultCode;
    private String description;
    private int num;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
