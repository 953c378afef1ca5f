/*
 * Request bean for the getMsgContacts command, holding an owner number with paging and filter
 * settings. Every field except MSISDN starts with a default, so a caller that sets only MSISDN
 * sends an empty catalogID, logType 0, operation 1, startNum and endNum 0, reFreshFlag 1 and the
 * preset msgType.
 */
package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string lists all eight fields by their exact names, so renaming a field means editing
 * this string too.
 */
@Order(sort = "MSISDN,catalogID,logType,operation,startNum,endNum,reFreshFlag,msgType")
@RequestObject(command = "getMsgContacts",
        hwPath = "/richlifeApp/devapp/IMessage")
public class GetMsgContactsReq {
    /**
     *手机号
     */
    private String MSISDN;

    /**
     *目录标识
     */
    private String catalogID="";
    /**
     *3-SIM，2-UIM，0-双模拟读所有信息 1-UIM都读
     */
    private int logType=0;

    /**
     *0-所有会话，1-读取未读会话
     */
    private int operation=1;

    /**
     *起始联系人索引号
     */
    private int startNum=0;

    /**
     *结束联系人索引号
     */
    private int endNum=0;

    /**
     *0-正常读取联系人信息，1-读取指定号码最新联系人信息
     */
    private int reFreshFlag=1;

    /**
     *左边第一位:00 短信/ 01 彩信 / 02 通话
     */
    private String msgType="01000000000000000000000000000000";

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    /**
     * Both bounds default to 0, and nothing here checks endNum against startNum.
     */
    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getReFreshFlag() {
        return reFreshFlag;
    }

    public void setReFreshFlag(int reFreshFlag) {
        this.reFreshFlag = reFreshFlag;
    }

    /**
     * The default value starts with 01, which by the field comment selects MMS. setMsgType
     * replaces the whole string, so a caller must pass the full code and not only the leading two
     * digits.
     */
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
