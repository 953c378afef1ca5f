/*
 * Per-contact message summary keyed by MSISDN. It holds total and unread counts, a maxTime string,
 * and the type, content and content type of a message, with accessors and a toString that prints
 * every field.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class MsgContact {
	/**
	 * Upper-case field name. The setter's parameter is mSISDN, so the assignment needs no this
	 * qualifier.
	 */
	private String MSISDN;
	private int msgNum;
	private int unReadMsgNum;
	private String maxTime;
	private int msgType;
	private String msgCtnt;
	private int msgCtntType;//最新一条消息的类型
	public String getMSISDN() {
		return MSISDN;
	}
	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}
	public int getMsgNum() {
		return msgNum;
	}
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	public int getUnReadMsgNum() {
		return unReadMsgNum;
	}
	public void setUnReadMsgNum(int unReadMsgNum) {
		this.unReadMsgNum = unReadMsgNum;
	}
	public String getMaxTime() {
		return maxTime;
	}
	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getMsgCtnt() {
		return msgCtnt;
	}
	public void setMsgCtnt(String msgCtnt) {
		this.msgCtnt = msgCtnt;
	}
	@Override
	public String toString() {
		return "MsgContact [MSISDN=" + MSISDN + ", msgNum=" + msgNum
				+ ", unReadMsgNum=" + unReadMsgNum + ", maxTime=" + maxTime
				+ ", msgType=" + msgType + ", msgCtnt=" + msgCtnt +",msgCtntType="+msgCtntType
				+ "]";
	}
	/**
	 * The msgCtntType accessors come after toString but work like the others.
	 */
	public void setMsgCtntType(int msgCtntType) {
		this.msgCtntType = msgCtntType;
	}
	public int getMsgCtntType(){
		return msgCtntType;
	}
	
}
