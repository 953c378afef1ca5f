/*
 * Builds the "RG" user-management request. The phone number and the RSA-encrypted password are
 * always sent, validcode and cert are sent only when non-empty, and the reply is handled by the
 * shared handleResultCode.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.RsaUtil;

import org.apache.http.HttpResponse;

/**
 * RG
 * 
 */
public final class RegisterRequest extends AuthHttpRequest {
	private String msisdn;
	private String password;
	private String validcode;
	private String cert;

	/**
	 * The password is encrypted once here, after RsaUtil.getInstance, and only the ciphertext is
	 * kept, so every prepareParams call sends the same value.
	 */
	public RegisterRequest(Context context, String username, String password,
			String validCode, String cert, String extra) {
		super(context, "RG", ApiUrls.getUserManageUrl(), "UserManage");
		msisdn = username;
		RsaUtil.getInstance(this.context);
		this.password = RsaUtil.encrypt(password);
		validcode = validCode;
		this.cert = cert;
	}

	@Override
	protected final void prepareParams() {
		params.put("msisdn", msisdn);
		params.put("encpasswd", password);
		if (!TextUtils.isEmpty(validcode))
			params.put("validcode", validcode);
		if (!TextUtils.isEmpty(cert))
			params.put("cert", cert);
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		handleResultCode(response);
	}

	@Override
	protected final boolean verifyKeyNonce(String username, String nonce, long kslifetime,
			String btid, long sqn, String srand, String mac) {
		return false;
	}

}
