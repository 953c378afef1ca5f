/*
 * Performs the "DUP" login, which uses a verification code in place of a password. The code is
 * sent as-is, with a per-instance cnonce sent RSA-encrypted. Both values are reused in
 * verifyKeyNonce, so the response must be handled by the same instance.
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
 * DUP
 * 
 */
public final class VerifyCodeRequest extends AuthHttpRequest {
	private String verificationCode;
	private String isSipApp;
	private String cnonce;

	/**
	 * cnonce is made once here from a digest of a SecureRandom long, so the request and the later
	 * check agree.
	 */
	public VerifyCodeRequest(Context context, String username,
			String verificationCode, String isSipApp, String autenUrl) {
		super(context, "DUP", autenUrl);
		userName = username;
		this.verificationCode = verificationCode;
		this.isSipApp = isSipApp;
		cnonce = DigestUtil.computeStringDigest(Long.toString(new SecureRandom()
				.nextLong()));
	}

	@Override
	protected final void prepareParams() {
		params.put("username", userName);
		params.put("verificationcode", verificationCode);
		RsaUtil.getInstance(context);
		params.put("enccnonce", RsaUtil.encrypt(cnonce));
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
					.computeStringDigest(userName + ":auth.example:" + verificationCode);
			SsoLog.info("result : nonce=" + nonce
					+ ",btid=" + btid + ",mac=" + mac + ",kslifetime=" + kslifetime);
			result = KeyHandlerNative.verifyKsResponse2(context, username, ha1, nonce,
					cnonce, kslifetime, btid, sqn, srand, mac);
		}
		return result;
	}

}
