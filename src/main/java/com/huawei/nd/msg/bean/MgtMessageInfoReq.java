/*
 * Request bean for the mgtMessageInfo command, naming an owner number, catalog and message
 * identifiers, and how those messages are to be handled. Defaults are logType 0, operate 2 and
 * msgIdType 0, while the string and array fields start null.
 */
package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string orders operate before logType, unlike the declarations below, and names each
 * field exactly, so a renamed field must be renamed here as well.
 */
@Order(sort = "ownerMSISDN,catalogID,messageID,operate,logType,msgIdType,msgType,contact")
@RequestObject(command = "mgtMessageInfo",
        hwPath = "/richlifeApp/devapp/IMessage")
public class MgtMessageInfoReq {

    private String ownerMSISDN;

    /**
     * catalogID is an array here, unlike the single string in GetMsgContactsReq, and carries no
     * ArrayDesc tag names.
     */
    private String[] catalogID;

    /**
     * This is the only field with ArrayDesc, which gives the outer tag messageID and the element
     * tag ID.
     */
    @ArrayDesc(arrName = "messageID", eleName = "ID")
    private String[] messageID;
    /**
     *1-未读3-SIM，2-UIM，0-双模拟读所有信息
     */
    private int logType= 0;
    /**
     *1 送返执报告状态(已读短信），2 初始送返报告(未读短信）
     */
    private int operate=2;

    /**
     *0-textMsgId，1-flashtextMsgId,2-neText他 3-mmsMsg，4-"netMmsMsg"
     */
    private int msgIdType=0;

    //左边第一位:00 短信/ 01 彩信 / 02 通话
    private String msgType=null;
    /**
     * contact has no default and stays null until set; msgType also starts null here, unlike the
     * preset code in GetMsgContactsReq.
     */
    private String contact;

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }

    public String[] getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String[] catalogID) {
        this.catalogID = catalogID;
    }

    public String[] getMessageID() {
        return messageID;
    }

    public void setMessageID(String[] messageID) {
        this.messageID = messageID;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getMsgIdType() {
        return msgIdType;
    }

    public void setMsgIdType(int msgIdType) {
        this.msgIdType = msgIdType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
