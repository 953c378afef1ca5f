package com.zentezo.yellowpage.utils;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.contacts.ContactSingleSelectionActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.zentezo.yellowpage.main.AppTasks;

/** The host app's login as the yellow page sees it: the user's number, token and contact picker. */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public String getPhoneNumber() {
		Context context = AppTasks.getContext();
		return context == null ? null : ApplicationUtils2.getPhoneNumber(context);
	}

	public String getToken() {
		Context context = AppTasks.getContext();
		return context == null ? "" : AccountUtils.getToken(context);
	}

	/** The host's single-contact picker; it returns the chosen "number" (and "name"). */
	public Intent getPickIntent(Context context) {
		Intent intent = new Intent(context, ContactSingleSelectionActivity.class);
		intent.putExtra("isSingleChoose", true);
		return intent;
	}
}
