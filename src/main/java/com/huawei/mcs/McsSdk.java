/*
 * Implements the API interface as a thin facade. init hands the context to the runtime, and set
 * and get pass straight through to the static configuration class. Each accessor returns a newly
 * built implementation of one service area, so every call yields a fresh object.
 */
package com.huawei.mcs;

import android.content.Context;

import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.oauth.McsOAuthApi;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.auth.sdk.McsAuthSdk;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.sdk.McsFileSdk;
import com.huawei.mcs.cloud.msg.sdk.McsMsgSdk;
import com.huawei.mcs.cloud.setting.sdk.McsConfSdk;
import com.huawei.mcs.cloud.share.sdk.McsShareSdk;
import com.huawei.mcs.cloud.trans.sdk.McsTransSdk;
import com.huawei.mcs.custom.mCloudAuth.sdk.McsMcloudSdk;
import com.huawei.mcs.oauth.sdk.McsOAuthSdk;

public class McsSdk implements McsApi {

	@Override
	public boolean check(String key, String value) {
		// Ignores both arguments and returns false for every key and value.
		return false;
	}

	@Override
	public void init(Context context) {
		McsRuntime.init(context);
		
	}
	
	@Override
	public void set(String key, String value) {
		// Delegates to a static method, so nothing is kept on this instance.
		McsConfig.set(key, value);
	}

	@Override
	public String get(String key) {
		return McsConfig.get(key);
	}

	@Override
	public McsAuthApi mcsAuthApi() {
		// A new instance is built on each call, so repeated calls return distinct objects.
		return new McsAuthSdk();
	}

	@Override
	public McsFileApi mcsFileApi() {
		return new McsFileSdk();
	}

	@Override
	public McsMsgApi mcsMsgApi() {
		return new McsMsgSdk();
	}

	@Override
	public McsShareApi mcsShareApi() {
		return new McsShareSdk();
	}

	@Override
	public McsTransApi mcsTransApi() {
		return new McsTransSdk();
	}

	@Override
	public McsConfApi mcsConfApi() {
		return new McsConfSdk();
	}
	@Override
	public McsMcloudApi mcsMcloudApi() {
		return new McsMcloudSdk();
	}

	@Override
	public McsOAuthApi mcsOAuthApi() {
		return new McsOAuthSdk();
	}
	
}
