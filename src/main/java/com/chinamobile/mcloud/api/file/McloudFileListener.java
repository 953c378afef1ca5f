/*
 * Callback through which a file operation reports an event, with the caller's tag, the operation
 * handle, parameters and any resulting nodes.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudFileListener {

	public int onMcloudFileEvent(Object tag, McloudOperation operation, McloudEvent event, McloudParam param,
								 McloudFileNode[] nodes);

}
