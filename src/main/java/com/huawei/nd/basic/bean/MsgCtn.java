package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * One content part of a message (an MMS travels as one part holding its PDU); datas is the
 * part's bytes, carried beside the XML and so never read from or written to it.
 */
@ValueObject
public class MsgCtn {
    private int sn;
    private String name;
    private int size;
    private int type;
    private String url;
    private String cid;
    private String ctn;
    @FieldProp(hide = true)
    private byte[] datas;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtn() {
        return ctn;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
