package com.synolor.client.sdk.push.db;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * A message waiting in the send queue: the AOI message, its application and kind, and when it expires.
 */
public class AoeMsg {
	private Long id;
	private String appId;
	private String msgType;
	private byte[] content;
	private long expire;
	private IAoiMessage msg;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public IAoiMessage getMsg() {
		return msg;
	}

	public void setMsg(IAoiMessage msg) {
		this.msg = msg;
	}
}
