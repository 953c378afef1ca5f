/*
 * Sends the "NV" upgrade query with the client version, CPU ABI and "android". On code 103000 it
 * checks an RSA signature over the upgrade_info header. Only then does it store the info and
 * deliver its fields in a bundle with code 102000.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NV
 * 
 */
public final class VersionRequest extends AuthHttpRequest {

	public VersionRequest(Context context) {
		super(context, "NV", ApiUrls.getUpgradeQueryUrl(),
				"query");
	}

	@Override
	protected final void prepareParams() {
		params.put("curVersion", ApiUrls.getClientVersion());
		params.put("devArch", DeviceInfo.getCpuAbiType());
		params.put("os", "android");
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		if (!response.containsHeader("resultCode")) {
			notifyResultCode(102222);
			return;
		}
		Header header = response
				.getHeaders("resultCode")[0];
		int code = Integer.parseInt(header.getValue());
		SsoLog.info("resultCode=" + code);
		if (103000 != code) {
			notifyResultCode(code);
			return;
		}
		// The upgrade headers are read only after code 103000 has been confirmed.
		header = response
				.getHeaders("upgrade_info")[0];
		String upInfo = header.getValue();
		header = response.getHeaders("upgrade_signature")[0];
		String upSign = header.getValue();

		RsaUtil.getInstance(context);
		// The signature covers the raw bytes of upInfo and is checked before anything is stored.
		boolean result = RsaUtil.verify(upInfo.getBytes(), upSign);
		if (!result) {
			notifyResultCode(102299);
		} else {
			// upgrade_info is saved before the JSON parse, so a later parse error still leaves it
			// stored.
			ConfigStore.putString(context,
					"upgrade_info", upInfo);
			Bundle bundle = new Bundle();
			try {
				JSONObject obj = new JSONObject(upInfo);
				// filedir is decrypted and then re-encrypted, and the bundle carries the
				// re-encrypted form. If the result is empty, the answer is 102299. new_url is
				// decrypted, while new_version, new_hash and timestamp pass through as received.
				String filedir = RsaUtil.decrypt(obj
						.optString("filedir"));
				filedir = RsaUtil.encrypt(filedir);
				if (TextUtils.isEmpty(filedir)) {
					notifyResultCode(102299);
					return;
				}
				bundle.putInt("resultCode",
						102000);
				bundle.putString("new_version",
						obj.optString("new_version"));
				bundle.putString(
						"new_url",
						RsaUtil.decrypt(obj
								.optString("new_url")));
				bundle.putString("new_hash",
						obj.optString("new_hash"));
				bundle.putString("timestamp",
						obj.optString("timestamp"));
				bundle.putString("filedir", filedir);
			} catch (JSONException e) {
				notifyResultCode(102299);
				return;
			}
			// deliverBundle runs only on full success. Every error path reports through
			// notifyResultCode instead.
			deliverBundle(bundle);
		}
	}

	@Override
	protected final boolean verifyKeyNonce(String username, String nonce, long kslifetime,
			String btid, long sqn, String srand, String mac) {
		return false;
	}

}
