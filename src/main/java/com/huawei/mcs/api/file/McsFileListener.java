package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Upper layer callback for file operations; nodes carries the affected file nodes for the event.
 */
public interface McsFileListener {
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
	 *            file node
	 * @return s
	 */
    int onMcsFileEvent(Object tag, McsOperation oper, McsEvent event, McsParam param, McsFileNode[] nodes);
}
