/*
 * Holds one SMS or MMS message as plain public fields, filled either directly or by copying an
 * McsMsgNode, whose enum values pass through McloudMsgAdapterEnum. Equality compares the toString
 * text, so only the fields printed there count.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.huawei.mcs.api.msg.McsMsgNode;

import java.util.Map;

public class McloudMsgNode {
	public static enum Order {
		date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse,
	}

	public static enum MsgType {
		sms, mms
	}

	public static enum BoxType {
		inbox, outbox, draft, trash
	}

	public static enum Result {
		success, duplication, fail, ignor
	}

	public MsgType msgType;
	public BoxType boxType;
	public boolean isSend;
	public boolean isRead;
	public String time;
	public Result result;
	public String sender;
	public String receiver;
	public String content;
	public String id;
	public int size;
	public int number;
	public byte[] attachment;
	public Map<String, String> fields;
	public int locked;

	/**
	 * A null source leaves every field at its default value. The attachment array and fields map
	 * are shared with the source node, not copied.
	 */
	public McloudMsgNode(McsMsgNode node) {
		if (node == null) {
			return;
		}
		this.content = node.content;
		this.sender = node.sender;
		this.receiver = node.receiver;
		this.time = node.time;
		this.msgType = McloudMsgAdapterEnum.msgType(node.msgType);
		this.boxType = McloudMsgAdapterEnum.msgBoxType(node.boxType);
		this.isSend = node.isSend;
		this.isRead = node.isRead;
		this.result = McloudMsgAdapterEnum.msgResult(node.result);
		this.id = node.id;
		this.size = node.size;
		this.number = node.number;
		this.attachment = node.attachment;
		this.fields = node.fields;
		this.locked = node.locked;
	}
	
	public McloudMsgNode() {
	}

	@Override
	public boolean equals(Object object) {
		// Fields absent from toString, such as size, number, result, attachment and fields, do not
		// affect equality.
		if(object != null && (object instanceof McloudMsgNode)) {
			return this.toString().equals(((McloudMsgNode)object).toString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, since two equal nodes always get the same
		// value.
		return 42; // any arbitrary constant will do
	}

	@Override
	public String toString() {
		return "MsgNode [ id=" + id +", msgType=" + msgType +", boxType=" + boxType +", time=" + time +", sender=" + sender +", receiver=" + receiver
				+", content=" + content +", isSend=" + isSend +", isRead=" + isRead +", locked = " + locked +" ]";
	}

}
