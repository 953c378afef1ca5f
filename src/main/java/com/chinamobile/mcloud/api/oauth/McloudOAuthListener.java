/*
 * Callback that receives OAuth events with the caller object, operation handle, event and
 * parameters, and returns an int status.
 */
package com.chinamobile.mcloud.api.oauth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudOAuthListener {
    int onMcloudOAuthEvent(Object obj, McloudOperation mcloudOperation, McloudEvent mcloudEvent, McloudParam mcloudParam);
}
