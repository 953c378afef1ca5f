/*
 * Callback for share events that delivers the operation, event, parameters and resulting share
 * nodes, and returns an int.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudShareListener {
    int onMcloudShareEvent(Object obj, McloudOperation mcloudOperation, McloudEvent mcloudEvent, McloudParam mcloudParam, McloudShareNode[] mcloudShareNodeArr);
}
