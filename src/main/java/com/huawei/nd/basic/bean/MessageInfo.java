/*
 * Plain mutable holder for one message record, marked @ValueObject. It has seventeen private
 * fields, each with a matching getter and setter, and no logic, copying or validation.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class MessageInfo {
	/**
	 * String fields stay null until their setter runs.
	 */
	private String messageID;
    private String senderMSISDN;
    private String receiverMSISDN;
    private String messageTitle;
    private String messageContent;
    /**
     * Int fields default to 0, so a 0 read back cannot be told apart from a value that was never
     * set.
     */
    private int messageSize;
    private String messageBodyURL;
    private int messageType;
    private int logType;
    private int oprType;
    private int msgorigin;
    private int readFlag;
    /**
     * Kept as a String; nothing in this class parses it or checks its format.
     */
    private String sendTime;
    private int filterType;
    private String cmnt;
    private String filterID;
    private int sendstate;
	/**
	 * Each accessor stores or returns the value exactly as given.
	 */
	public String getMessageID() {
		return messageID;
	}
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	public String getSenderMSISDN() {
		return senderMSISDN;
	}
	public void setSenderMSISDN(String senderMSISDN) {
		this.senderMSISDN = senderMSISDN;
	}
	public String getReceiverMSISDN() {
		return receiverMSISDN;
	}
	public void setReceiverMSISDN(String receiverMSISDN) {
		this.receiverMSISDN = receiverMSISDN;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public int getMessageSize() {
		return messageSize;
	}
	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}
	public String getMessageBodyURL() {
		return messageBodyURL;
	}
	public void setMessageBodyURL(String messageBodyURL) {
		this.messageBodyURL = messageBodyURL;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getMsgorigin() {
		return msgorigin;
	}
	public void setMsgorigin(int msgorigin) {
		this.msgorigin = msgorigin;
	}
	public int getLogType() {
		return logType;
	}
	public void setLogType(int logType) {
		this.logType = logType;
	}
	public int getOprType() {
		return oprType;
	}
	public void setOprType(int oprType) {
		this.oprType = oprType;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public int getFilterType() {
		return filterType;
	}
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	public String getCmnt() {
		return cmnt;
	}
	public void setCmnt(String cmnt) {
		this.cmnt = cmnt;
	}
	public String getFilterID() {
		return filterID;
	}
	public void setFilterID(String filterID) {
		this.filterID = filterID;
	}
	public int getSendstate() {
		return sendstate;
	}
	public void setSendstate(int sendstate) {
		this.sendstate = sendstate;
	}
}
