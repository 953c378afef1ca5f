/*
 * Mutable holder for an account plus arrays of receivers and message identifiers, each array
 * stored and returned by the same reference the caller supplied.
 */
package com.huawei.nd.mms.bean;

public class RestoreMsgBySessionReq {

	private String account;
	private String[] rcvs;
	private String[] msgID;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String[] getRcvs() {
		return rcvs;
	}

	public void setRcvs(String[] rcvs) {
		this.rcvs = rcvs;
	}

	public String[] getMsgID() {
		return msgID;
	}

	public void setMsgID(String[] msgID) {
		this.msgID = msgID;
	}
}
