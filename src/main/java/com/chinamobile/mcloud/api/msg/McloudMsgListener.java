/*
 * Callback invoked with an operation, its event, its parameters and the message nodes of the
 * result, returning an int.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudMsgListener {

	public int onMcloudMsgEvent(Object sender, McloudOperation operation,
			McloudEvent event, McloudParam param,
			McloudMsgNode[] nodes);
}
