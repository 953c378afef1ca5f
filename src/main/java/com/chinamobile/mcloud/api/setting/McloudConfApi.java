/*
 * Declares a server-configuration fetch reported through a listener and returning an operation.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudConfApi {
    McloudOperation getServerConfig(Object obj, McloudConfListener mcloudConfListener, boolean z);
}
