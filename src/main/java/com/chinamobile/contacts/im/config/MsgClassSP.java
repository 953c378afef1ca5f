/*
 * Stores message-classification settings in the "msg_class_info" preference file: a string of
 * white numbers and three Boolean switches. Each saver puts one value and passes the editor to
 * CloudSharedPreferences.preferencesCommit. Each getter reads the same key with its own default.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

public class MsgClassSP {
	public static SharedPreferences getSP(Context aContext) {
		return CloudSharedPreferences.getSharedPreferences(aContext, "msg_class_info");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("msg_class_info");
	}

	public static void saveWhiteNumbers(Context aContext, String aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"white_numbers", aValue));
	}

	public static String getWhiteNumbers(Context aContext) {
		// Returns an empty string rather than null when nothing is saved, so callers can use the
		// result without a null check.
		return getSP(aContext).getString("white_numbers", "");
	}

	/**
	 * aValue is unboxed for putBoolean, so a null argument throws NullPointerException; the same
	 * holds for the other two savers.
	 */
	public static void saveProcess106(Context aContext, Boolean aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"process_106", aValue));
	}

	public static Boolean isProcess106(Context aContext) {
		// Defaults to true, unlike the "process_guoji" and "process_9" switches, which default to
		// false.
		return getSP(aContext).getBoolean("process_106", true);
	}

	public static void saveProcessGuoji(Context aContext, Boolean aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"process_guoji", aValue));
	}

	public static Boolean isProcessGuoji(Context aContext) {
		return getSP(aContext).getBoolean("process_guoji", false);
	}

	public static void saveProcess9(Context aContext, Boolean aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"process_9", aValue));
	}

	public static Boolean isProcess9(Context aContext) {
		return getSP(aContext).getBoolean("process_9", false);
	}
}
