/*
 * Stores privacy settings in the "privacy_info" preference file: a command switch and command
 * text, password-related strings and flags, a clear-state value, and a problem code together with
 * the KEY_PROBLEM_DAAN string. Getters that take a def or defaultValue argument let the caller
 * pick the fallback. The others use fixed defaults: null for several strings, and "" for getPWKey.
 * Each saver hands a one-value edit to CloudSharedPreferences.preferencesCommit.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

public class PrivacySP {
	/**
	 * getPassword and savePassword both use this constant, which keeps the read key and the write
	 * key identical; being public, it can also be used by other code.
	 */
	public static final String KEY_PASSWORD = "KEY_PASSWORD";

	public static SharedPreferences getSP(Context aContext) {
		return CloudSharedPreferences.getSharedPreferences(aContext, "privacy_info");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("privacy_info");
	}

	/**
	 * The primitive from getBoolean is autoboxed, so the result is never null here; it is false
	 * when unset.
	 */
	public static Boolean getPrivacyCmdSwitch(Context aContext) {
		return getSP(aContext).getBoolean("PRIVACY_CMD_TEXT", false);
	}

	/**
	 * aValue is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public static void savePrivacyCmdSwitch(Context aContext, Boolean aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"PRIVACY_CMD_TEXT", aValue));
	}

	/**
	 * def is returned until a command is saved, e.g. getPrivacyCmd(ctx, "x") gives "x" on first
	 * use.
	 */
	public static String getPrivacyCmd(Context aContext, String def) {
		return getSP(aContext).getString("PRIVACY_COMMAND", def);
	}

	public static void savePrivacyCmd(Context aContext, String aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"PRIVACY_COMMAND", aValue));
	}

	/**
	 * Returns "" rather than null when unset, unlike getNumKey and getPassword, which return null.
	 */
	public static String getPWKey(Context aContext) {
		return getSP(aContext).getString("PASSWORD_KEY", "");
	}

	public static void savePWKey(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"PASSWORD_KEY", obj));
	}

	public static String getNumKey(Context aContext) {
		return getSP(aContext).getString("NUMBER_KEY", null);
	}

	public static void saveNumKey(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"NUMBER_KEY", obj));
	}

	/**
	 * def is returned until a clear state has been saved.
	 */
	public static int getClearStateKey(Context aContext, int def) {
		return getSP(aContext).getInt("CLEAR_STATE_KEY", def);
	}

	public static void saveClearStateKey(Context aContext, int obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"CLEAR_STATE_KEY", obj));
	}

	/**
	 * Defaults to true, while the KEY_TISHI flag below defaults to false.
	 */
	public static boolean isRuKou(Context aContext) {
		return getSP(aContext).getBoolean("KEY_RUKOU", true);
	}

	public static void saveRuKou(Context aContext, boolean isRuKou) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("KEY_RUKOU",
				isRuKou));
	}

	public static boolean isTishi(Context aContext) {
		return getSP(aContext).getBoolean("KEY_TISHI", false);
	}

	public static void saveTishi(Context aContext, boolean isTishi) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("KEY_TISHI",
				isTishi));
	}

	/**
	 * Independent of the KEY_PASSWORD string: savePassword does not set this flag, so callers
	 * update both.
	 */
	public static boolean isHavePassword(Context aContext) {
		return getSP(aContext).getBoolean("KEY_HAVE_PASSWORD", false);
	}

	public static void saveHavePassword(Context aContext, boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"KEY_HAVE_PASSWORD", value));
	}

	public static String getPassword(Context aContext) {
		return getSP(aContext).getString(KEY_PASSWORD, null);
	}

	public static void savePassword(Context aContext, String value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				KEY_PASSWORD, value));
	}

	/**
	 * defaultValue is returned until a code is saved.
	 */
	public static int getProblemCode(Context aContext, int defaultValue) {
		return getSP(aContext).getInt("KEY_PROBLEM_CODE", defaultValue);
	}

	public static void saveProblemCode(Context aContext, int value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt("KEY_PROBLEM_CODE",
				value));
	}

	/**
	 * Returns null when nothing is saved; saveProblemDaan stores its text under the same key.
	 */
	public static String getProblemDaan(Context aContext) {
		return getSP(aContext).getString("KEY_PROBLEM_DAAN", null);
	}

	public static void saveProblemDaan(Context aContext, String value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit()
				.putString("KEY_PROBLEM_DAAN", value));
	}
}
