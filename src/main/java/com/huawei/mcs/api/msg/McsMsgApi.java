package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Message backup and restore operations; results reach the given McsMsgListener.
 */
public interface McsMsgApi {
	/**
	 * backup Msg nodes
	 * 
	 * @param tag
	 *            application tag
	 * @param msgNodes
	 *            list node info get by "listMessage"
	 * @param listener
	 *            listen for the result of status
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation backupMsg(Object tag, McsMsgNode[] msgNodes, String[] filePathList, McsMsgListener listener);

	/**
	 * restore Message nodes
	 * 
	 * @param tag
	 *            application tag
	 * @param msgNodes
	 *            list node info get by "listMessage"
	 * @param listener
	 *            listen for the result of status
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation restoreMsg(Object tag, McsMsgNode[] msgNodes, String[] filePathList, McsMsgListener listener);

	/**
	 * list Message nodes
	 * 
	 * @param tag
	 *            application tag
	 * @param offset
	 *            the skip number in result list
	 * @param limit
	 *            return result size
	 * @param order
	 *            cloud order by
	 * @param listener
	 *            listen for the result of status
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation listMsg(Object tag, int offset, int limit, McsMsgNode.Order order, String address, McsMsgListener listener);

    /**
     * The restore flag is passed on with the nodes and ids to be deleted.
     */
    McsOperation deleteMsg(Object tag, McsMsgNode[] msgNodes, String[] msgIds, boolean restore, McsMsgListener listener);

    /**
     * Lists message sessions page by page with offset and limit.
     */
    McsOperation listMsgSession(Object tag, int offset, int limit, McsMsgListener listener);

    /**
     * The backupOrRestore int picks which side is summed.
     */
    McsOperation sumMsg(Object tag, McsMsgListener listener, int backupOrRestore);
}
