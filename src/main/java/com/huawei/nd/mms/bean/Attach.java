package com.huawei.nd.mms.bean;

/**
 * An attachment of a message: its type, name and bytes.
 */
public class Attach {
    private int type;
    private String name;
    private byte[] datas;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
