/*
 * Callback for configuration events, delivering the operation, event and resulting node, and
 * returning an int.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudConfListener {
    int onMcsConfEvent(Object obj, McloudOperation mcloudOperation, McloudEvent mcloudEvent, McloudConfNode mcloudConfNode);
}
