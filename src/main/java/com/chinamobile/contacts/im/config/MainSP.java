/*
 * Reads and writes settings in the preference file named "dialtacts": the last chosen tab, several
 * boolean flags, cached widget and share strings, and timestamps. Every accessor opens the file
 * through getSP, and each getter must read the same key string that its saver writes. Savers build
 * a one-value edit and hand it to CloudSharedPreferences.preferencesCommit. clearSPCache passes
 * the same file name to that helper.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

public class MainSP {
	/**
	 * All accessors start here, so the "dialtacts" name must match the one clearSPCache passes.
	 */
	public static SharedPreferences getSP(Context aContext) {
		return CloudSharedPreferences.getSharedPreferences(aContext, "dialtacts");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("dialtacts");
	}

	/**
	 * The caller supplies the fallback: getLastSeletedTab(ctx, 0) returns 0 until a tab has been
	 * saved.
	 */
	public static int getLastSeletedTab(Context aContext, int def) {
		return getSP(aContext).getInt("last_manually_selected_tab", def);
	}

	public static void saveLastSeletedTab(Context aContext, int aValue) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"last_manually_selected_tab", aValue));
	}

	/**
	 * Defaults to false, as do the other boolean flags in this file.
	 */
	public static boolean isOffNetworkCode(Context aContext) {
		return getSP(aContext)
				.getBoolean("isoff_network_code_value", false);
	}

	public static void saveOffNetworkCode(Context aContext, boolean isOpen) {
		CloudSharedPreferences
				.preferencesCommit(getSP(aContext).edit().putBoolean("isoff_network_code_value", isOpen));
	}

	public static boolean isInstallPlugIn(Context aContext) {
		return getSP(aContext).getBoolean("is_isstall_plug_in", false);
	}

	public static void saveInstallPlugIn(Context aContext, boolean isInstall) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"is_isstall_plug_in", isInstall));
	}

	/**
	 * Returns null rather than "" while nothing is saved, so callers must check for null before
	 * using the text; getShareInfo behaves the same way.
	 */
	public static String getWigetInfo(Context aContext) {
		return getSP(aContext).getString("widgetPreference5", null);
	}

	public static void saveWigetInfo(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"widgetPreference5", obj));
	}

	/**
	 * Every timestamp here defaults to 0 when unsaved, so the gap from the current time to an
	 * unsaved value equals the current time itself.
	 */
	public static long getLastSyncCardTime(Context aContext) {
		return getSP(aContext).getLong("lastSyncCardTime2", 0);
	}

	public static void saveLastSyncCardTime(Context aContext, long time) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putLong(
				"lastSyncCardTime2", time));
	}

	public static long getLastRunDataTime(Context aContext) {
		return getSP(aContext).getLong("lastRunDataTime", 0);
	}

	public static void saveLastRunDataTime(Context aContext, long time) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putLong(
				"lastRunDataTime", time));
	}
	
	public static String getShareInfo(Context aContext) {
		return getSP(aContext).getString("shareinfo", null);
	}

	public static void saveShareInfo(Context aContext, String obj) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"shareinfo", obj));
	}

	public static long getShareSaveTime(Context aContext) {
		return getSP(aContext).getLong("sharetime1", 0);
	}

	public static void saveShareSaveTime(Context aContext, long time) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putLong(
				"sharetime1", time));
	}
	/**
	 * Stored under "agreementFlag" in this file, which is a separate value from the "agreement"
	 * key that OtherSP keeps in its own file.
	 */
	public static boolean getAgreementFlag(Context aContext) {
		return getSP(aContext).getBoolean("agreementFlag", false);
	}
	public static void saveAgreementFlag(Context aContext, boolean bl) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("agreementFlag", bl));
	}
	/**
	 * Writes the key that getUPInfoTime reads; that getter returns 0 until a time is saved.
	 */
	public static void saveUPInfoTime(Context aContext, long bl) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putLong("UsefulPhoneTime", bl));
	}
	public static long getUPInfoTime(Context aContext) {
		return getSP(aContext).getLong("UsefulPhoneTime", 0);
	}
}
