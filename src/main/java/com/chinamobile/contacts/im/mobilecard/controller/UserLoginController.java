package com.chinamobile.contacts.im.mobilecard.controller;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

/**
 * The login step of the one-card load: the user counts as signed in to the one-card service once
 * auth/getToken.json gave an access token and mobilecard/userAutoregister.json an auth code;
 * mobilecard/userInfo.json then uses both.
 */
public class UserLoginController {

	public static boolean getUserLoginController() {
		Context context = App.getAppContext();
		return !TextUtils.isEmpty(LoginPrefs.getAccessToken(context))
				&& !TextUtils.isEmpty(LoginPrefs.getAuthCode(context));
	}
}
