/*
 * Implements the configuration API by returning a new GetServerConfig operation for each
 * getServerConfig call, passing user data, listener and flag through unchanged.
 */
package com.huawei.mcs.cloud.setting.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.cloud.setting.operation.GetServerConfig;

public class McsConfSdk implements McsConfApi { 
	@Override
	public McsOperation getServerConfig(Object userData, McsConfListener listener, boolean b) {
		return new GetServerConfig(userData,listener,b);
	}
}
