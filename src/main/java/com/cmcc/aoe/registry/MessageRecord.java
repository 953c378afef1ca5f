package com.cmcc.aoe.registry;

/**
 * A push message already delivered: its client message id and when it arrived (ms).
 */
public final class MessageRecord {
	public final String msgId;
	public final String time;

	public MessageRecord(String msgId, String time) {
		this.msgId = msgId;
		this.time = time;
	}
}
