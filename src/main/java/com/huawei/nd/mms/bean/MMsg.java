package com.huawei.nd.mms.bean;

/**
 * An MMS as the MMS provider holds it (date yyyyMMddHHmmss), its recipients, and for one from the
 * cloud its PDU (datas) and address.
 */
public class MMsg {
    private long id;
    private String m_id;
    private String date;
    private String sub;
    private int m_type;
    private int read;
    private int st;
    private int msg_box;
    private String m_cls;
    private MMSAddr[] mmsAddrs;
    private String address;
    private byte[] datas;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public int getM_type() {
        return m_type;
    }

    public void setM_type(int m_type) {
        this.m_type = m_type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getMsg_box() {
        return msg_box;
    }

    public void setMsg_box(int msg_box) {
        this.msg_box = msg_box;
    }

    public String getM_cls() {
        return m_cls;
    }

    public void setM_cls(String m_cls) {
        this.m_cls = m_cls;
    }

    public MMSAddr[] getMmsAddrs() {
        return mmsAddrs;
    }

    public void setMmsAddrs(MMSAddr[] mmsAddrs) {
        this.mmsAddrs = mmsAddrs;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
