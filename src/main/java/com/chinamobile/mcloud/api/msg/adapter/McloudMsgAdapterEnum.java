/*
 * Translates each message enum (order, message type, box type and result) between this API's
 * McloudMsgNode enums and the SDK's McsMsgNode enums by matching constant names. Each direction
 * has its own overload. A null input returns null, and any constant outside the listed cases also
 * returns null through the default branch.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode.BoxType;
import com.chinamobile.mcloud.api.msg.McloudMsgNode.MsgType;
import com.chinamobile.mcloud.api.msg.McloudMsgNode.Order;
import com.chinamobile.mcloud.api.msg.McloudMsgNode.Result;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterEnum {

	/**
	 * SDK order to API order; for example, McsMsgNode.Order.thread_Reverse gives
	 * Order.thread_Reverse.
	 */
	public static Order msgOrder(McsMsgNode.Order order) {
		if (order == null) {
			return null;
		}
		switch (order) {
		case date:
			return Order.date;
		case date_Reverse:
			return Order.date_Reverse;
		case sender:
			return Order.sender;
		case sender_Reverse:
			return Order.sender_Reverse;
		case receiver:
			return Order.receiver;
		case receiver_Reverse:
			return Order.receiver_Reverse;
		case thread:
			return Order.thread;
		case thread_Reverse:
			return Order.thread_Reverse;
		default:
			break;
		}
		return null;
	}

	/**
	 * API order to SDK order. McloudMsgSdk.listMsg calls this, so a null order reaches the SDK as
	 * null.
	 */
	public static McsMsgNode.Order msgOrder(Order order) {
		if (order == null) {
			return null;
		}
		switch (order) {
		case date:
			return McsMsgNode.Order.date;
		case date_Reverse:
			return McsMsgNode.Order.date_Reverse;
		case sender:
			return McsMsgNode.Order.sender;
		case sender_Reverse:
			return McsMsgNode.Order.sender_Reverse;
		case receiver:
			return McsMsgNode.Order.receiver;
		case receiver_Reverse:
			return McsMsgNode.Order.receiver_Reverse;
		case thread:
			return McsMsgNode.Order.thread;
		case thread_Reverse:
			return McsMsgNode.Order.thread_Reverse;
		default:
			break;
		}
		return null;
	}

	/**
	 * API message type to SDK type, used when building an McsMsgNode.
	 */
	public static McsMsgNode.MsgType msgType(MsgType msgType) {
		if (msgType == null) {
			return null;
		}
		switch (msgType) {
		case sms:
			return McsMsgNode.MsgType.sms;
		case mms:
			return McsMsgNode.MsgType.mms;
		default:
			break;
		}
		return null;
	}

	/**
	 * SDK message type to API type, used by the McloudMsgNode copy constructor.
	 */
	public static MsgType msgType(McsMsgNode.MsgType msgType) {
		if (msgType == null) {
			return null;
		}
		switch (msgType) {
		case sms:
			return MsgType.sms;
		case mms:
			return MsgType.mms;
		default:
			break;
		}
		return null;
	}

	/**
	 * API box type to SDK box type; inbox, outbox, draft and trash map one to one.
	 */
	public static McsMsgNode.BoxType msgBoxType(BoxType boxType) {
		if (boxType == null) {
			return null;
		}
		switch (boxType) {
		case inbox:
			return McsMsgNode.BoxType.inbox;
		case outbox:
			return McsMsgNode.BoxType.outbox;
		case draft:
			return McsMsgNode.BoxType.draft;
		case trash:
			return McsMsgNode.BoxType.trash;
		default:
			break;
		}
		return null;
	}

	/**
	 * SDK box type to API box type, the reverse of the overload above.
	 */
	public static BoxType msgBoxType(McsMsgNode.BoxType boxType) {
		if (boxType == null) {
			return null;
		}
		switch (boxType) {
		case inbox:
			return BoxType.inbox;
		case outbox:
			return BoxType.outbox;
		case draft:
			return BoxType.draft;
		case trash:
			return BoxType.trash;
		default:
			break;
		}
		return null;
	}

	/**
	 * SDK result to API result, covering success, duplication, fail and ignor.
	 */
	public static Result msgResult(McsMsgNode.Result result) {
		if (result == null) {
			return null;
		}
		switch (result) {
		case success:
			return Result.success;
		case duplication:
			return Result.duplication;
		case fail:
			return Result.fail;
		case ignor:
			return Result.ignor;
		default:
			break;
		}
		return null;
	}

	/**
	 * API result to SDK result; a node with no result set yields null here.
	 */
	public static McsMsgNode.Result msgResult(Result result) {
		if (result == null) {
			return null;
		}
		switch (result) {
		case success:
			return McsMsgNode.Result.success;
		case duplication:
			return McsMsgNode.Result.duplication;
		case fail:
			return McsMsgNode.Result.fail;
		case ignor:
			return McsMsgNode.Result.ignor;
		default:
			break;
		}
		return null;
	}
}
