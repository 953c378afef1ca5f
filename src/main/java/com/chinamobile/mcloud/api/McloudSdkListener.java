/*
 * Callback for SDK-wide events; McloudSdk.init calls it with a success event, the load type and a
 * null param.
 */
package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;

public interface McloudSdkListener
{
    
    /**
     * SDK事件回调
     */
    int onMcloudSdkEvent(McloudEvent event, McloudSdkType sdkType, McloudParam param);
}
