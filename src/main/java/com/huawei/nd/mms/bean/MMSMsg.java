package com.huawei.nd.mms.bean;

/**
 * One message of the phone as the SDK moves it: the owner account, the message (an SMsg or an
 * MMsg) and, for one from the cloud, its cloud id.
 */
public class MMSMsg {
    private String usr;
    private Object msg;
    private String contentID;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}
