/*
 * Sends a "query" request with an app id and optional signature to the CK request URL. It reads
 * the result from the response headers and reports it to the listener as a Bundle. prepareParams
 * fills the request parameters; handleResponse parses the reply.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.SsoLog;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;

public final class AppSignQuery extends AuthHttpRequest {
	private String appId = null;

	private String appSign = null;

	public AppSignQuery(Context context, String appId, String appSign) {
		super(context, "CK", ApiUrls.getCkRequestUrl(), "query");

		this.appId = appId;
		this.appSign = appSign;
	}

	/**
	 * This request never checks key nonces; it always returns false.
	 */
	@Override
	protected final boolean verifyKeyNonce(String username, String uname,
			long mskLife, String mcc, long testtime, String ks_nonce,
			String naf_id) {
		return false;
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		// A reply with no resultCode header is reported as 102222.
		if (!response.containsHeader("resultCode")) {
			notifyResultCode(102222);
			return;
		}

		// Only the first resultCode header is used. A non-numeric value makes parseInt throw
		// NumberFormatException.
		int resultCode = Integer.parseInt(response.getHeaders("resultCode")[0]
				.getValue());

		SsoLog.info("resultCode=" + resultCode);

		// Only 103000 goes on to parse Query-Result. Every other code is passed straight to
		// notifyResultCode.
		if (103000 != resultCode) {
			notifyResultCode(resultCode);
			return;
		}

		HeaderElement[] esentity = response.getHeaders("Query-Result")[0]
				.getElements();

		String sourceId = "";
		String isSipApp = "";
		String ePackage = "";
		String eSign = "";

		for (HeaderElement entity : esentity) {
			String name = entity.getName();
			String value = entity.getValue();

			// Drops everything up to the first space. For example, " sourceId" becomes "sourceId".
			// With no space, indexOf returns -1, so the whole name is kept. Unrecognised names are
			// ignored.
			String newName = name.substring(name.indexOf(" ") + 1);
			SsoLog.info("name :" + newName);

			if ("sourceId".equals(newName)) {
				sourceId = value;
			} else if ("isSipApp".equals(newName)) {
				isSipApp = value;
			} else if ("epackage".equals(newName)) {
				ePackage = value;
			} else if ("esign".equals(newName)) {
				eSign = value;
			}
		}

		// A missing or empty isSipApp is sent as "1".
		if (TextUtils.isEmpty(isSipApp)) {
			isSipApp = "1";
		}

		SsoLog.info("procAppSignCheck, resultCode = " + resultCode
				+ ", sourceId = " + sourceId + ", isSipApp = " + isSipApp
				+ ", epackage = " + ePackage + ", esign = " + eSign);

		// With no listener set, the parsed result is dropped. The success Bundle always carries
		// 103000, and an empty sourceId is replaced by "100000".
		if (listener != null) {
			Bundle result = new Bundle();
			result.putInt("resultCode", 103000);
			result.putString("sourceid",
					TextUtils.isEmpty(sourceId) ? "100000" : sourceId);
			result.putString("issipapp", isSipApp);
			result.putString("epackage", ePackage);
			result.putString("esign", eSign);

			listener.onResult(result);
		}
	}

	@Override
	protected final void prepareParams() {
		params.put("appid", appId);

		// appsign is added only when non-empty. appid is always put, even when null.
		if (!TextUtils.isEmpty(appSign)) {
			params.put("appsign", appSign);
		}
	}
}
