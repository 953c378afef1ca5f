package com.chinamobile.contacts.im.config;

import android.content.Context;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * The cached preference files of the config stores ({@link SharedPrefsUtils}), and the saved
 * state of the network plug-ins of a mobile number.
 */
public class MobileConfigStore extends SharedPrefsUtils {

	public static android.content.SharedPreferences getPrefs(Context context, String name) {
		return getSharedPrefs(context, name);
	}

	public static void clearCache(String name) {
		removeSharedPrefsCache(name);
	}

	public static String getPlugState(Context context, String mobile) {
		return LoginInfoSP.getSP(context).getString("plug_state_" + mobile, "");
	}

	public static void savePlugState(Context context, String mobile, String value) {
		commitEditor(LoginInfoSP.getSP(context).edit().putString("plug_state_" + mobile, value));
	}
}
