/*
 * Submits an SMS verification code as a "CV" request, with phone, code, message type and an
 * RSA-encrypted random nonce. On 103000 the server's "cert" header value goes to the listener as
 * "validcode". A success without cert gives 102211, and other codes pass through unchanged, 103203
 * included.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

public final class CheckSmsHttp extends AuthHttpRequest {
	private String phoneNumber;
    private String validCode;
    private String msgType;
    private String encNonce;

    public CheckSmsHttp(Context paramContext, String phone, String code, String type, String paramAnonymousString)
    {
      super(paramContext, "CV", ApiUrls.getUserManageUrl(), "UserManage");
      this.phoneNumber = phone;
      this.validCode = code;
      this.msgType = type;
      // A uniform random value in 0 to 2^128−1, turned to hex without leading zeros and then
      // digested; it is made once per instance, and only its encrypted form is sent.
      this.encNonce = DigestUtil.computeStringDigest(new BigInteger(128, new SecureRandom()).toString(16));
    }

    @Override
    protected final void prepareParams() {
      this.params.put("msisdn", this.phoneNumber);
      this.params.put("validcode", this.validCode);
      this.params.put("msgtype", this.msgType);
      RsaUtil.getInstance(context);
      this.params.put("enccnonce", RsaUtil.encrypt(encNonce));
    }

    @Override
  	protected final void handleResponse(HttpResponse response){
    	Bundle bundle = null;
	    // Stays 102222 when the reply has no resultCode header.
	    int resultCode = 102222;
	    if (!response.containsHeader("resultCode")){
	      notifyResultCode(resultCode);
	    }else{
	    	resultCode = Integer.parseInt((response.getHeaders("resultCode")[0]).getValue());
		    SsoLog.info(new StringBuilder().append("CheckSmsHttp, resultCode=").append(resultCode).toString());
		    if (103000 != resultCode)
		    {
		      notifyResultCode(resultCode);
		      return;
		    }
		    if (!response.containsHeader("cert"))
		    {
		      notifyResultCode(102211);
		      return;
		    }
		    String codeString = (response.getHeaders("cert")[0]).getValue();
		    SsoLog.info("CheckSmsHttp, validCode = " + codeString);

		    if (listener != null) {
		      bundle = new Bundle();
		      bundle.putInt("resultCode", resultCode);
		      bundle.putString("validcode", codeString);
		      listener.onResult(bundle);
		    }
	    }
	}


	/**
	 * Never reached, because handleResponse does its own checks.
	 */
	@Override
	protected final boolean verifyKeyNonce(String paramString1,
			String paramString2, long paramLong1, String paramString3,
			long paramLong2, String paramString4, String paramString5) {
		  return false;
	}
}
