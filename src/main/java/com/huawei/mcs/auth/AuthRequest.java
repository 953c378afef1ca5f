package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base for auth requests: selects the AAS client and treats both outcomes as no-ops by default.
 */
public abstract class AuthRequest extends AasRequest {
	
	public AuthRequest(Object context, McsResponse response) {
		super(context, response);
	}

	/**
	 * Calling by before http transform, picks the HTTPS client when "use_https_auth" is set.
	 *
	 * @throws com.huawei.mcs.base.constant.McsException
	 */
	@Override
	protected HttpClient getHttpClient() throws McsException {
		// The config value may be absent; only a present Boolean true selects HTTPS. A non-Boolean
		// value throws ClassCastException.
		Object useHttps = McsConfig.getObject("use_https_auth");
		if ((useHttps != null) && ((Boolean) useHttps)) {
			return McsClient.getAasHttpsClient();
		}
		else {
			// Absent or false config falls back to the plain AAS client.
			return McsClient.getAasClient();
		}
	}

	/**
	 * Calling by after http transform,do some thing when success.
	 */
	@Override
	protected int onSuccess() {
		// No post-processing by default; subclasses override to parse the response.
		return 0;
	}

	/**
	 * Calling by after http transform,do some thing when error.
	 */
	@Override
	protected int onError() {
		// No error handling by default; subclasses override as needed.
		return 0;
	}
}
