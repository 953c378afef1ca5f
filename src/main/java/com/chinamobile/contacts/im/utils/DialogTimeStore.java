package com.chinamobile.contacts.im.utils;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.SettingsPrefs;

/** When the share-with-friends tip was first due (0 until then). */
public class DialogTimeStore {

	public static long getTime(Context context) {
		return SettingsPrefs.getPrefs(context).getLong("shared_dialog_time", 0);
	}

	public static void setTime(Context context, long time) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putLong("shared_dialog_time", time));
	}
}
