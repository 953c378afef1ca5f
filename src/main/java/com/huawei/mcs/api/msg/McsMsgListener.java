package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Upper layer callback for message operations, given the message nodes of the event.
 */
public interface McsMsgListener {
	/**
	 * upper layer listens for the file interface layer to return to the callback
	 * 
	 * @param tag
	 *            application tag
	 * @param oper
	 *            operation
	 * @param event
	 *            current event
	 * @param param
	 *            ex param
	 * @param nodes
	 *            msg nodes
	 * @return s
	 */
    int onMcsMsgEvent(Object tag, McsOperation oper, McsEvent event, McsParam param, McsMsgNode[] nodes);
}
