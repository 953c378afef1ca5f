package com.chinamobile.contacts.im.prefs;

import android.content.Context;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/** Whether the enterprise directory was brought up to date since the weekly start-up task last ran. */
public class EnterpriseUpdatePrefs {

	public static boolean isUpdateSuccess(Context context) {
		return SettingsPrefs.getPrefs(context).getBoolean("enterprise_update_success", false);
	}

	public static void setUpdateSuccess(Context context, boolean success) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit()
				.putBoolean("enterprise_update_success", success));
	}
}
