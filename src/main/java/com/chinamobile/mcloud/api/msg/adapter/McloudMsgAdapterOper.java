/*
 * Wraps an McloudMsgListener in an McsMsgListener that the SDK can call. Each callback's event,
 * parameters and nodes are converted back into this API's types.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterOper {

	public static McsMsgListener msgListener(McloudMsgListener listener) {
		McsMsgListener msgListener = new McsMsgListener() {
			@Override
			public int onMcsMsgEvent(Object sender, McsOperation opt, McsEvent e, McsParam param, McsMsgNode[] result) {

				// The wrapper finds its listener and operation through the shared maps in
				// McloudBaseAdapterOper rather than holding them itself.
				McloudMsgListener lis = (McloudMsgListener) McloudBaseAdapterOper.listenerMap.get(this);
				McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(opt);
				if (lis != null) {
					int ret = lis.onMcloudMsgEvent(sender, operation, McloudBaseAdapterEnum.event(e), new McloudParam(
							param), McloudMsgAdapterData.msgNodes(result));
					// Recycle runs only after a listener was found and called.
					McloudBaseAdapterOper.recycle(this, opt);
					return ret;
				}

				// With no registered listener, the event is dropped and -1 is returned.
				return -1;
			}
		};

		// Registering before returning lets a callback find the listener as soon as the SDK starts
		// the operation.
		McloudBaseAdapterOper.listenerMap.put(msgListener, listener);
		return msgListener;
	}
}
