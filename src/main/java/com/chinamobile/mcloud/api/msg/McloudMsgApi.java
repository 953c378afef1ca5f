/*
 * Declares the message operations a caller can start: listing sessions and messages, backing up,
 * restoring, deleting and counting messages. Each takes a sender id and a listener for results and
 * returns an operation handle.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudMsgApi {

	public McloudOperation listMsgSession(Object senderId, McloudMsgListener listener, int rows, int offset);

	public McloudOperation listMsg(Object senderId, McloudMsgListener listener, int rows, int offset, McloudMsgNode.Order order, String msgType);

	public McloudOperation backupMsg(Object senderId, McloudMsgListener listener, McloudMsgNode[] nodes, String[] src);

	public McloudOperation restoreMsg(Object senderId, McloudMsgListener listener, McloudMsgNode[] nodes, String[] src);

	public McloudOperation deleteMsg(Object senderId, McloudMsgListener listener, McloudMsgNode[] nodes, String[] src, boolean isLocal);

	public McloudOperation sumMsg(Object senderId, McloudMsgListener listener, int msgType);

}
