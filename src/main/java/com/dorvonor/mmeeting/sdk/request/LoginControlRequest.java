/*
 * Static entry points for account operations: logging in, changing a password, and requesting a
 * temporary password by phone number. Each builds an entity, sets it as both serializable and
 * payload, and passes the caller's listener through, with no retry or session handling.
 */
package com.dorvonor.mmeeting.sdk.request;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.entity.AccountUpdate;
import com.dorvonor.mmeeting.sdk.entity.FindUserPasswordV2;
import com.dorvonor.mmeeting.sdk.entity.LoginType;
import com.dorvonor.mmeeting.sdk.soap.FindUserPasswordV2Request;
import com.dorvonor.mmeeting.sdk.soap.LoginRequest;
import com.dorvonor.mmeeting.sdk.soap.ModifyPasswordRequest;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;

public final class LoginControlRequest {
	
	public static void loginReq(String account, String password, ResponseListener listener) {
		LoginRequest loginRequest = new LoginRequest();
		Account acc = new Account();
		acc.setName(account);
		acc.setPassword(password);
		// The login type is always WEB, whatever the caller passes.
		acc.setType(LoginType.WEB);
		loginRequest.setSerializable(acc);
		loginRequest.setResponseListener(listener);
		loginRequest.request(acc);
	}
	
	public static void modifyPasswordReq(Account account, String oldPass, ResponseListener listener) {
		// Pairs the account, which carries the new details, with the old password the server
		// checks against.
		AccountUpdate accountUpdate = new AccountUpdate(account, oldPass);
        ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest();
        modifyPasswordRequest.setSerializable(accountUpdate);
        modifyPasswordRequest.setResponseListener(listener);
        modifyPasswordRequest.request(accountUpdate);
	}
	
	public static void getTempPasswordReq(String phoneNumber, ResponseListener listener) {
		FindUserPasswordV2Request request = new FindUserPasswordV2Request();
		FindUserPasswordV2 req = new FindUserPasswordV2();
		// The phone number goes into the account field; no other field is set.
		req.setAccount(phoneNumber);
		
		request.setSerializable(req);
		request.setResponseListener(listener);
		request.request(req);
	}
}
