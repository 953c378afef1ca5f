/*
 * Callback receiving transfer events, each with its operation, event, parameters and the affected
 * transfer nodes.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

public interface McsTransListener {
	int onMcsTransEvent(Object context, McsOperation oper, McsEvent event,
	                    McsParam param, McsTransNode[] info);
}
