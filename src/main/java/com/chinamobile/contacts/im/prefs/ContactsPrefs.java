/*
 * Keeps contact-list display settings, account selection, search history, recycle-bin and backup
 * state, and the flags behind the contacts helper's tips in the "contacts_info" preference file.
 * Each accessor is a single read with a fixed default or a single write. Every write goes through
 * PrefsHelper.applyOrCommit, which applies asynchronously on SDK 9 and later, and a read in the
 * same process sees the new value at once. Keys are independent: nothing here changes one setting
 * because another changed.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ContactsPrefs
{
	public static SharedPreferences getPrefs(Context context)
	{
		// Opened through PrefsHelper, which caches one instance per name and uses multi-process
		// mode above SDK 10.
		return PrefsHelper.openPreferences(context,
				"contacts_info");
	}

	public static String getUnselectedAccounts(Context context)
	{
		// An absent key reads as an empty string, and the stored text is returned as is, without
		// splitting.
		return getPrefs(context)
				.getString("SETTING_UNSELECTED_ACCOUNTS", "");
	}

	public static void setUnselectedAccounts(Context context,
			String unselectedAccounts)
	{
		PrefsHelper.applyOrCommit(getPrefs(context)
				.edit()
				.putString("SETTING_UNSELECTED_ACCOUNTS",
						unselectedAccounts));
	}

	public static void setSelectedAccountsChanged(Context context,
			boolean selectedAccountsChanged)
	{
		PrefsHelper.applyOrCommit(getPrefs(context)
				.edit()
				.putBoolean("SETTING_SELECTED_ACCOUNTS_CHANGED",
						selectedAccountsChanged));
	}

	public static boolean isDisplayEmptyNumber(Context context)
	{
		// Defaults to false; the SIM display flags below default to false too.
		return getPrefs(context).getBoolean(
				"SETTING_DISPLAY_EMPTY_NUMBER", false);
	}

	public static void setDisplayEmptyNumber(Context context, boolean display)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"SETTING_DISPLAY_EMPTY_NUMBER", display));
	}

	@Deprecated
	public static void setDisplayCom(Context context, boolean display)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"SETTING_DISPLAY_COM", display));
	}

	public static boolean isDisplaySim(Context context)
	{
		return getPrefs(context).getBoolean("SETTING_DISPLAY_SIM",
				false);
	}

	public static boolean isDisplaySim2(Context context)
	{
		return getPrefs(context).getBoolean(
				"SETTING_DISPLAY_SIM2", false);
	}

	public static void setDisplaySim2(Context context, boolean display)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"SETTING_DISPLAY_SIM2", display));
	}

	public static void setDisplaySim(Context context, boolean display)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"SETTING_DISPLAY_SIM", display));
	}

	public static String getSimAccountType(Context context)
	{
		// Returns null when never set, like getSearchHistoryRecord, so callers must check for null
		// rather than for an empty string.
		return getPrefs(context).getString(
				"sim_account_type", null);
	}

	public static void setSimAccountType(Context context,
			String devideSerialNumber)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(
				"sim_account_type", devideSerialNumber));
	}

	public static void setSearchHistoryRecord(Context context, String record)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(
				"search_history_record", record));
	}

	public static String getSearchHistoryRecord(Context context)
	{
		return getPrefs(context).getString(
				"search_history_record", null);
	}
	
	public static void setUnrecycleCount(Context context, int count)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt(
				"unrecyclecount", count));
	}
	
	public static int getUnrecycleCount(Context context)
	{
		// Reads 0 until a count has been stored.
		return getPrefs(context).getInt(
				"unrecyclecount", 0);
	}
	public static boolean isUseRepeatShow(Context context)
	{
		// Defaults to true, unlike the display flags above, which default to false.
		return getPrefs(context).getBoolean(
				"use_repeat_show", true);
	}

	public static void setUseRepeatShow(Context context, boolean useRepeatShow)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"use_repeat_show", useRepeatShow));
	}

	public static void setMergeResultRepeat(Context context,
			boolean useRepeatShow)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"merge_result_repeat", useRepeatShow));
	}

	public static void setUseBackupShow(Context context, boolean useBackupShow)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"use_backup_show", useBackupShow));
	}

	public static boolean isFirstUseRecycle(Context context)
	{
		// Defaults to true, so a fresh install counts as first use until setFirstUseRecycle stores
		// false.
		return getPrefs(context).getBoolean(
				"first_use_recycle", true);
	}

	public static void setFirstUseRecycle(Context context, boolean firstUse)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"first_use_recycle", firstUse));
	}
	
	/**
	 * The contacts "more" menu was never opened: its recycle bin entry shows a badge until then.
	 * The key "first_use" is separate from "first_use_recycle".
	 */
	public static boolean isFirstUse(Context context)
	{
		return getPrefs(context).getBoolean("first_use", true);
	}

	public static void setFirstUse(Context context, boolean firstUse)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"first_use", firstUse));
	}
	
	public static boolean isShowCompanyImg(Context context)
	{
		return getPrefs(context).getBoolean("show_company_img",
				true);
	}
	
	public static void setShowCompanyImg(Context context,boolean isShowCompanyImg)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"show_company_img", isShowCompanyImg));
	}

	public static void setValue(Context context, String key, String value)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(key,
				value));
	}

	public static String getValueOrDefault(Context context, String key,
			String defaultVal)
	{
		// The caller's default is returned only when the key is absent; a stored empty string is
		// returned as is.
		return getPrefs(context).getString(key, defaultVal);
	}

	public static String getContactCountString(Context context,
			String defaultValue)
	{
		return getPrefs(context).getString(
				"contact_count_string", defaultValue);
	}

	public static void setContactCountString(Context context, String value)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit()
				.putString("contact_count_string", value));
	}

	public static void setLastValue(Context context, String key, String value)
	{
		// Stores under the key with "last" appended, so "count" becomes "countlast" and sits
		// beside the value setValue stores under the plain key. Read it back with
		// getValueOrDefault using key + "last".
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(
				key + "last", value));
	}

	// bak

	public static void setBackupTime(Context context, long backupTime)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong(
				"backup_time", backupTime));
	}
	
	public static long getBackupTime(Context context)
	{
		// Defaults to -1 when no backup was recorded, whereas getLastBackupRemindTime uses 0 for
		// never, so callers must test the matching sentinel.
		return getPrefs(context).getLong("backup_time",
				-1);
	}

	/** The recycle-bin tip of the backup tab is still to be shown. */
	public static boolean hasRecycleTip(Context context) {
		return getPrefs(context).getBoolean("recycle_tip", true);
	}

	public static void setRecycleTip(Context context, boolean show) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("recycle_tip", show));
	}

	// The contacts helper (duplicates, backup, arrange): its tips and the state they depend on.

	/** The helper's "new" tip shows until the helper was opened. */
	public static boolean isNewTipShown(Context context) {
		// Like the other helper tips below, this defaults to true, so each tip shows on a fresh
		// install until its setter stores false.
		return getPrefs(context).getBoolean("helper_new_tip", true);
	}

	public static void setNewTipShown(Context context, boolean shown) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("helper_new_tip", shown));
	}

	/** When the user was last reminded to back up, 0 if never. */
	public static long getLastBackupRemindTime(Context context) {
		return getPrefs(context).getLong("last_backup_remind_time", 0L);
	}

	public static void setLastBackupRemindTime(Context context, long time) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("last_backup_remind_time", time));
	}

	public static boolean isBackupTip(Context context) {
		return getPrefs(context).getBoolean("helper_backup_tip", true);
	}

	public static void setBackupTip(Context context, boolean show) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("helper_backup_tip", show));
	}

	public static boolean isBackupNotice(Context context) {
		return getPrefs(context).getBoolean("helper_backup_notice", true);
	}

	public static void setBackupNotice(Context context, boolean show) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("helper_backup_notice", show));
	}

	public static boolean isArrangeTip(Context context) {
		return getPrefs(context).getBoolean("helper_arrange_tip", true);
	}

	public static void setArrangeTip(Context context, boolean show) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("helper_arrange_tip", show));
	}

	/** The duplicates were merged at least once. */
	public static boolean isContactsArranged(Context context) {
		// The arranged and modified flags default to false, unlike the tips, so both start
		// cleared.
		return getPrefs(context).getBoolean("contacts_arranged", false);
	}

	public static void setContactsArranged(Context context, boolean arranged) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("contacts_arranged", arranged));
	}

	/** Contacts were changed by the helper since the last backup. */
	public static boolean isContactsModified(Context context) {
		return getPrefs(context).getBoolean("contacts_modified", false);
	}

	public static void setContactsModified(Context context, boolean modified) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("contacts_modified", modified));
	}

	public static boolean isBackupHintEnabled(Context context) {
		// Both hint switches default to true and are stored under separate keys.
		return getPrefs(context).getBoolean("backup_hint_enabled", true);
	}

	public static void setBackupHintEnabled(Context context, boolean enabled) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("backup_hint_enabled", enabled));
	}

	public static boolean isSyncHintEnabled(Context context) {
		return getPrefs(context).getBoolean("sync_hint_enabled", true);
	}

	public static void setSyncHintEnabled(Context context, boolean enabled) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("sync_hint_enabled", enabled));
	}
}
