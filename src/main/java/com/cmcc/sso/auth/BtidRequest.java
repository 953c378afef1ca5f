/*
 * Sends the "LT" query to the sync-lifetime URL with the user's stored btid and sqn taken from
 * AccountStore. The numeric resultCode header is reported through notifyResultCode.
 */
package com.cmcc.sso.auth;

import android.content.Context;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.SsoLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * LT
 * 
 */
public final class BtidRequest extends AuthHttpRequest {
	
	/**
	 * prepareParams reads userName, so it must be set here. A null or empty name selects the
	 * shared btid entry.
	 */
	public BtidRequest(Context context, String username, String num) {
		super(context, "LT", ApiUrls.getSynLifeTimeUrl(),
				"query");
		this.userName = username;
	}

	@Override
	protected final void prepareParams() {
		params.put("btid", AccountStore.getBtid(context, userName)); // 获取存储的btid
		params.put("sqn", AccountStore.getSqn(context, userName)); // 获取存储的sqn
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		// Only the first resultCode header is used. A response without one is reported as 102222.
		if (response.containsHeader("resultCode")) {
			Header header = response
					.getHeaders("resultCode")[0];
			int code = Integer.parseInt(header.getValue());
			SsoLog.info("resultCode=" + code);
			notifyResultCode(code);
		} else {
			notifyResultCode(102222);
		}
	}

	@Override
	protected final boolean verifyKeyNonce(String username, String nonce, long kslifetime,
			String btid, long sqn, String srand, String mac) {
		return false;
	}

}
