/*
 * Caches three strings of thread or recipient IDs in the "notification_cache_info" preference
 * file. Each save replaces the whole string for its key. Each getter returns an empty string
 * rather than null when nothing was saved, so callers need no null check.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

public class NotificateionCacheSP {
	public static SharedPreferences getSP(Context aContext) {
		return CloudSharedPreferences.getSharedPreferences(aContext, "notification_cache_info");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("notification_cache_info");
	}

	/**
	 * The string is stored exactly as given, so any list format inside it is decided by the
	 * callers that build and read it.
	 */
	public static void saveClassThreadIDS(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"class_thread_ids", obj));
	}

	public static String getClassThreadIDS(Context aContext) {
		return getSP(aContext).getString("class_thread_ids", "");
	}

	public static void saveSpecialRecpIDS(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"special_recp_ids", obj));
	}

	public static String getSpecialRecpIDS(Context aContext) {
		return getSP(aContext).getString("special_recp_ids", "");
	}

	public static void save139ThreadIDS(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"139_thread_ids", obj));
	}

	public static String get139ThreadIDS(Context aContext) {
		return getSP(aContext).getString("139_thread_ids", "");
	}
}
