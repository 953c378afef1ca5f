package com.cmcc.sso.sdk.util;

import android.content.Context;

/**
 * The SSO SDK's shared preferences (file hashes of downloaded plug-ins and libraries).
 */
public final class SpUtils {
	private static final String NAME = "cmcc_sso_sp";

	public static void save2Sp(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String get4Sp(Context context, String key, String def) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
	}
}
