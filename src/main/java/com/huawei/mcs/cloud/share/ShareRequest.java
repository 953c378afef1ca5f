/*
 * Base class for share-service requests. It inherits request handling from OseRequest and returns
 * 0 from both result hooks. It chooses the HTTP client per request from the
 * use_https_hicloud_share config value.
 */
package com.huawei.mcs.cloud.share;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class ShareRequest extends OseRequest {

	public ShareRequest(Object userData, McsResponse response) {
		super(userData, response);
	}

	@Override
	protected int onSuccess() {
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected HttpClient getHttpClient(){
		// The null check runs first so that an unset key falls through to the plain client;
		// casting and unboxing a null value would throw a NullPointerException.
		if(McsConfig.getObject("use_https_hicloud_share") != null && ((Boolean)McsConfig.getObject("use_https_hicloud_share"))){
			return McsClient.getOseHttpsClient();
		} else {
			return McsClient.getOseClient();
		}
	}
}
