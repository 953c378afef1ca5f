/*
 * Implements McsOAuthApi as a thin facade. The URL, code, state and cleanup calls forward straight
 * to static OAuthLoginUtil methods. Login and refresh each build a new OAuthLogin or OAuthRefresh
 * operation object and return it to the caller as an McsOperation. The facade keeps no state of
 * its own, so calls on one instance share nothing.
 */
package com.huawei.mcs.oauth.sdk;

import android.content.Context;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.oauth.McsOAuthApi;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.oAuth.operation.OAuthLogin;
import com.huawei.mcs.oAuth.operation.OAuthRefresh;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;

public class McsOAuthSdk implements McsOAuthApi {
	@Override
	public String oAuthGenUrl(String realm, String redirectUri, String state) {
		return OAuthLoginUtil.oAuthGenUrl(realm, redirectUri, state);

	}

	@Override
	public String oAuthGetCode(String url) {
		return OAuthLoginUtil.oAuthGetCode(url);
	}

	@Override
	public int oAuthState() {
		return OAuthLoginUtil.oAuthState();
	}

	@Override
	public void oAuthClean() {
		OAuthLoginUtil.oAuthClean();
	}

	/**
	 * Each call constructs a new operation and passes all seven arguments through unchanged.
	 */
	@Override
	public McsOperation oAuthLogin(Object caller, McsOAuthListener listener, Context context, String gprsUrl,
			String wlanUrl, String clientId, String clientSecret) {
		return new OAuthLogin(caller, listener, context, gprsUrl, wlanUrl, clientId, clientSecret);
	}

	@Override
	public McsOperation oAuthRefresh(Object caller, McsOAuthListener listener, Boolean getNew) {
		return new OAuthRefresh(caller, listener, getNew);
	}

}
