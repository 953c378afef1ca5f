package com.huawei.nd.mms.bean;

/**
 * One address row of an MMS (type 137 the sender, 151/130/129 to/cc/bcc).
 */
public class MMSAddr {
    private String address;
    private int type;
    private int charset;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }
}
