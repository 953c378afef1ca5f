/*
 * Reads and writes single long and string values in the app-private SharedPreferences file named
 * "config", which each method opens afresh from the given Context. All four methods are static and
 * synchronized on the class, so a get from here never runs during a put from here.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {
	private ConfigStore() {
	}

	/**
	 * 保存变量
	 */
	public static synchronized void putLong(final Context context,
			final String key, long value) {
		SharedPreferences prefs = context
				.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		// commit blocks until the value is written to storage, rather than writing it in the
		// background.
		editor.commit();
	}

	/**
	 * 保存变量
	 */
	public static synchronized void putString(final Context context,
			final String key, String value) {
		SharedPreferences prefs = context
				.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static synchronized long getLong2(final Context context,
			final String key, long defvalue) {
		SharedPreferences prefs = context
				.getSharedPreferences("config", 0);
		return prefs.getLong(key, defvalue);
	}

	public static synchronized String getString2(final Context context,
			final String key, String defvalue) {
		SharedPreferences prefs = context
				.getSharedPreferences("config", 0);
		return prefs.getString(key, defvalue);
	}

}
