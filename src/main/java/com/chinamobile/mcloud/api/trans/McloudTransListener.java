/*
 * Receives transfer events with the caller's tag, the operation, event, parameters and affected
 * transfer nodes.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudTransListener
{
    int onMcloudTransEvent(Object tag, McloudOperation operation, McloudEvent event, McloudParam param, McloudTransNode[] nodes);
}
