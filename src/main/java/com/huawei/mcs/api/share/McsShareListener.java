package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Upper layer callback for share operations, given the share nodes of the event.
 */
public interface McsShareListener {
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
	 *            share node
	 * @return s
	 */
    int onMcsShareEvent(Object tag, McsOperation oper, McsEvent event, McsParam param, McsShareNode[] nodes);

}
