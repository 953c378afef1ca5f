/*
 * Performs the "UP" password login. The encrypted password is sent, while the plain text stays in
 * psd for the key check. Each instance makes its own cnonce, which is sent RSA-encrypted and
 * reused in verifyKeyNonce, so the instance that sent the request must be the one that handles its
 * response.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

import java.security.SecureRandom;

import org.apache.http.HttpResponse;

/**
 * UP
 * 
 */
public final class UserLoginRequest extends AuthHttpRequest {
	private String psd;
	private String password;
	private String cnonce;
	private String isSipApp;

	/**
	 * Holds two copies of the password: psd is the plain text for the digest, and password is the
	 * ciphertext for the request.
	 */
	public UserLoginRequest(Context context, String username, String password,
			String isSipApp, String autenUrl) {
		super(context, "UP", autenUrl);
		userName = username;
		psd = password;
		RsaUtil.getInstance(this.context);
		this.password = RsaUtil.encrypt(password);
		cnonce = DigestUtil.computeStringDigest(Long.toString(new SecureRandom()
				.nextLong()));
		this.isSipApp = isSipApp;
	}

	@Override
	protected final void prepareParams() {
		params.put("username", userName);
		RsaUtil.getInstance(context);
		params.put("enccnonce", RsaUtil.encrypt(cnonce));
		params.put("encpasswd", password);
		params.put("isSipApp", isSipApp);
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		handleResultWithMac(response);
	}

	@Override
	protected final boolean verifyKeyNonce(String username, String nonce, long kslifetime,
			String btid, long sqn, String srand, String mac) {
		boolean result = false;
		if (TextUtils.isEmpty(nonce)) {
			SsoLog.info("nonce is null");
		} else {
			String ha1 = DigestUtil
					.computeStringDigest(userName + ":auth.example:" + psd);
			SsoLog.info("result : nonce=" + nonce
					+ ",btid=" + btid + ",mac=" + mac + ",kslifetime=" + kslifetime +",sqn=" + sqn);
			result = KeyHandlerNative.verifyKsResponse(context, userName, ha1, nonce, cnonce,
					kslifetime, btid, sqn, srand, mac);
		}
		return result;
	}

}
