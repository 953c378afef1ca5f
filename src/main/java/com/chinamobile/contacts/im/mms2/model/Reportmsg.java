package com.chinamobile.contacts.im.mms2.model;

/** 某个端口号发来的最近一条短信：id、时间、端口号和正文（举报用）。 */
public class Reportmsg {
    public long msgId;
    public long date;
    public String port;
    public String msgContent;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
