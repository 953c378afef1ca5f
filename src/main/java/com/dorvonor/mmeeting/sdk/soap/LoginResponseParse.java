/*
 * Turns a Login reply into a LoginResponse. The numeric code and its text description are always
 * set, and a Profile is built from the nested profile element only when the code is 200. The
 * account and purviewIDs children get their own handling, and every other profile child is copied
 * through the reflective setValue of ResponseParse.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.entity.LoginType;
import com.dorvonor.mmeeting.sdk.entity.Profile;
import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LoginResponseParse extends ResponseParse{

	public LoginResponseParse(String ACTION) {
		super(ACTION);
	}


	@Override
	public Response parse(SoapObject rpc) {
		LoginResponse loginResponse = new LoginResponse();
		Profile pf = null;
		// Integer.valueOf throws NumberFormatException if the code text is not a number, and parse
		// then returns nothing.
		int result = Integer.valueOf(rpc.getProperty("code").toString());
		loginResponse.setCode(result);
		loginResponse.setDescription(ErrorCodeUtils.getErrorDescription(ACTION, String.valueOf(result)));
		if (result == 200) {
			SoapObject profile = (SoapObject) rpc.getProperty("profile");
			pf = new Profile();

			// One PropertyInfo is reused, and getPropertyInfo refills it on each pass of the loop.
			PropertyInfo pro = new PropertyInfo();
			for (int j = 0; j < profile.getPropertyCount(); j++) {
				profile.getPropertyInfo(j, pro);
				if (pro.getName().equals("account")) {
					SoapObject account = (SoapObject) pro.getValue();
					Account act = new Account();
					act.setName(account.getProperty("name").toString());
					act.setPassword(account.getProperty("password").toString());
					act.setType(LoginType.fromValue(account.getProperty("type").toString()));
					pf.setAccount(act);
				} else if (pro.getName().equals("purviewIDs")) {
					pf.setPurviewIDs(pro.getValue().toString());
				} else {
					this.setValue(pf, pro.getName(), pro.getValue());
				}
			}
			// The login time is the client's clock in milliseconds at parse time, not a value from
			// the server.
			pf.setLoginTime(System.currentTimeMillis());
			loginResponse.setProfile(pf);

		}
		return loginResponse;
	}
	
	
}
