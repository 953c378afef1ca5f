package com.synolor.client.sdk.push.db;

/**
 * Data received for an application and not yet delivered (row of DATARECEIVER).
 */
public class DataReceiver {
	private String id;
	private String appid;
	private String type;
	private byte[] content;
	private String msgid;
	private String msgseq;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgseq() {
		return msgseq;
	}

	public void setMsgseq(String msgseq) {
		this.msgseq = msgseq;
	}
}
