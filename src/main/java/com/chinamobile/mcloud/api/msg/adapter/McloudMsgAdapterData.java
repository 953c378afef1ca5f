/*
 * Converts message nodes between this API's McloudMsgNode and the SDK's McsMsgNode in both
 * directions, one field at a time, with enums mapped by McloudMsgAdapterEnum.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterData {

	public static McsMsgNode msgNode(McloudMsgNode msgNode) {
		// Null maps to null. The attachment and fields values are shared references in the copy.
		if (msgNode == null) {
			return null;
		}
		McsMsgNode mcsMsgNode = new McsMsgNode();
		mcsMsgNode.content = msgNode.content;
		mcsMsgNode.sender = msgNode.sender;
		mcsMsgNode.receiver = msgNode.receiver;
		mcsMsgNode.time = msgNode.time;
		mcsMsgNode.msgType = McloudMsgAdapterEnum.msgType(msgNode.msgType);
		mcsMsgNode.boxType = McloudMsgAdapterEnum.msgBoxType(msgNode.boxType);
		mcsMsgNode.isSend = msgNode.isSend;
		mcsMsgNode.isRead = msgNode.isRead;
		mcsMsgNode.result = McloudMsgAdapterEnum.msgResult(msgNode.result);
		mcsMsgNode.id = msgNode.id;
		mcsMsgNode.size = msgNode.size;
		mcsMsgNode.number = msgNode.number;
		mcsMsgNode.attachment = msgNode.attachment;
		mcsMsgNode.fields = msgNode.fields;
		mcsMsgNode.locked = msgNode.locked;
		return mcsMsgNode;
	}

	public static McsMsgNode[] msgNodes(McloudMsgNode[] msgNodes) {
		if (msgNodes == null) {
			return null;
		}
		int i, nNum = msgNodes.length;
		// An empty array returns null rather than an empty array. A null element stays null in the
		// result.
		if (nNum <= 0) {
			return null;
		}
		McsMsgNode[] mcsMsgNodes = new McsMsgNode[nNum];
		for (i = 0; i < nNum; i++) {
			mcsMsgNodes[i] = msgNode(msgNodes[i]);
		}
		return mcsMsgNodes;
	}

	public static McloudMsgNode[] msgNodes(McsMsgNode[] msgNodes) {
		if (msgNodes == null) {
			return null;
		}
		int i, nNum = msgNodes.length;
		if (nNum <= 0) {
			return null;
		}
		McloudMsgNode[] mcloudMsgNodes = new McloudMsgNode[nNum];
		for (i = 0; i < nNum; i++) {
			// A null element becomes a blank McloudMsgNode, because its constructor returns early
			// on null; for example, [a, null] becomes [copy of a, node with default fields].
			mcloudMsgNodes[i] = new McloudMsgNode(msgNodes[i]);
		}
		return mcloudMsgNodes;
	}

}
