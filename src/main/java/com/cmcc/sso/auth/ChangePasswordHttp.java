/*
 * Changes a password with a "CP" request to the user-management URL under a "UserManage" header.
 * The constructor RSA-encrypts the old and new passwords once, prepareParams sends them with the
 * msisdn, and handleResultCode reports the server's code.
 */
package com.cmcc.sso.auth;

import android.content.Context;

import org.apache.http.HttpResponse;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.RsaUtil;

public final class ChangePasswordHttp extends AuthHttpRequest {
  	private String msisdn;
    private String encOldPassword;
    private String encNewPassword;

  	public ChangePasswordHttp(Context paramContext, String msisdn, String oldPassword, String newPassword, String paramAnonymousString)
    {
      // appId stays null with this constructor, and the last parameter is not used.
      super(paramContext, "CP", ApiUrls.getUserManageUrl(), "UserManage");
      this.msisdn = msisdn;
      
      // Only the encrypted forms are kept in fields; the plain passwords are not stored.
      RsaUtil.getInstance(context);
      this.encOldPassword = RsaUtil.encrypt(oldPassword);
      RsaUtil.getInstance(context);
      this.encNewPassword = RsaUtil
        .encrypt(newPassword);
    }

    @Override
    protected final void prepareParams() {
      this.params.put("msisdn", msisdn);
      this.params.put("encoldpasswd", encOldPassword);
      this.params.put("encpasswd", encNewPassword);
    }

    @Override
  	protected final void handleResponse(HttpResponse paramHttpResponse){
      this.handleResultCode(paramHttpResponse);
    }


	/**
	 * Never reached, because handleResponse uses handleResultCode rather than handleResultWithMac.
	 */
	@Override
	protected final boolean verifyKeyNonce(String paramString1,
			String paramString2, long paramLong1, String paramString3,
			long paramLong2, String paramString4, String paramString5) {
		  return false;
	}
}
