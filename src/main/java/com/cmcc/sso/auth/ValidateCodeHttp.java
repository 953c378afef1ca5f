/*
 * Requests a verification code with a "VC" request for a phone number and message type, sending an
 * RSA-encrypted random nonce. The outcome is only the server's resultCode through
 * handleResultCode, with 103203 reported as 103108.
 */
package com.cmcc.sso.auth;

import android.content.Context;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;

public final class ValidateCodeHttp extends AuthHttpRequest {

  	private String msisdn;
    private String msgType;
    private String encNonce;

  	public ValidateCodeHttp(Context paramContext, String phone, String type, String paramAnonymousString)
    {
      super(paramContext, "VC", ApiUrls.getUserManageUrl(), "UserManage");
      this.msisdn = phone;
      this.msgType = type;
      // Made once per instance; it is sent only in encrypted form and is never compared with the
      // reply.
      this.encNonce = DigestUtil.computeStringDigest(new BigInteger(128, new SecureRandom()).toString(16));
    }

    @Override
  	protected final void prepareParams(){
      this.params.put("msisdn", msisdn);
      this.params.put("msgtype", msgType);
      RsaUtil.getInstance(context);
      this.params.put("enccnonce", RsaUtil.encrypt(encNonce));
    }

    @Override
  	protected final void handleResponse(HttpResponse paramHttpResponse){
      this.handleResultCode(paramHttpResponse);
    }


	/**
	 * Never reached, because handleResponse uses handleResultCode.
	 */
	@Override
	protected final boolean verifyKeyNonce(String paramString1,
			String paramString2, long paramLong1, String paramString3,
			long paramLong2, String paramString4, String paramString5) {
		  return false;
	}
}
