/*
 * Bridges Mcs file callbacks to Mcloud listeners. fileListener creates an anonymous
 * McsFileListener, records it in McloudBaseAdapterOper.listenerMap as the key for the caller's
 * listener, and returns it so it can be handed to the Mcs API. When an event arrives, the wrapper
 * looks up its Mcloud listener and operation, converts the event, param and nodes, forwards the
 * call, and then calls recycle.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterOper {
	
	public static McsFileListener fileListener(final McloudFileListener mcloudFileListener) {
		McsFileListener mcsFileListener = new McsFileListener() {
			@Override
			public int onMcsFileEvent(Object tag, McsOperation operation, McsEvent event, McsParam param, McsFileNode[] nodes) {
				// The listener is read from the shared map using this wrapper as the key instead
				// of the captured parameter, so delivery depends on that map entry still being
				// present.
				McloudFileListener mcloudFileListener = (McloudFileListener)McloudBaseAdapterOper.listenerMap.get(this);
				final McloudBaseOperation mcloudOperation = McloudBaseAdapterOper.operationMap.get(operation);
				
				// -1 is returned to the Mcs side when no listener is found for this wrapper.
				int ret = -1;
				if(null != mcloudFileListener) {
					ret = mcloudFileListener.onMcloudFileEvent(tag, mcloudOperation, McloudBaseAdapterEnum.event(event), new McloudParam(param), 
											McloudFileAdapterData.fileNodes(nodes));

					// recycle is called after every forwarded event, whatever its type, but it is
					// skipped when no listener was found.
					McloudBaseAdapterOper.recycle(this, operation);
				}

				return ret;
			}
		};

		// Registration has to happen before the wrapper is returned, because the callback can only
		// find the caller's listener through this map entry.
		McloudBaseAdapterOper.listenerMap.put(mcsFileListener, mcloudFileListener);
		return mcsFileListener;
	}
	
}
