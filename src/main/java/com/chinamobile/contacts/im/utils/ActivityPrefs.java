package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the start-up tasks and the reminders remember between runs ("activity_info"): when each
 * periodic task last ran, what the duplicate-contact scan found, which reminders were shown.
 */
public class ActivityPrefs {

	private static final String NAME = "activity_info";
	private static ActivityPrefs instance;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ActivityPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityPrefs();
		}
		return instance;
	}

	/** The SIM the user always dials with: 0 or 1, -1 for none. */
	public int getSelectedSim(Context context) {
		return prefs(context).getInt("selected_sim", -1);
	}

	/** The times of the periodic tasks and the reminders' flags. */
	public static class DialogTimeStore {

		private static long getLong(Context context, String key) {
			return prefs(context).getLong(key, 0);
		}

		private static void put(Context context, String key, long value) {
			SharedPrefsUtils.commitEditor(prefs(context).edit().putLong(key, value));
		}

		private static void put(Context context, String key, boolean value) {
			SharedPrefsUtils.commitEditor(prefs(context).edit().putBoolean(key, value));
		}

		/** The weekly duplicate-contact scan and enterprise update. */
		public static long getLastWeekCheckTime(Context context) {
			return getLong(context, "last_week_check_time");
		}

		public static void setLastWeekCheckTime(Context context, long time) {
			put(context, "last_week_check_time", time);
		}

		/** The three-day configuration load. */
		public static long getLastThreeDayCheckTime(Context context) {
			return getLong(context, "last_three_day_check_time");
		}

		public static void setLastThreeDayCheckTime(Context context, long time) {
			put(context, "last_three_day_check_time", time);
		}

		public static long getLastFetchTime(Context context) {
			return getLong(context, "last_fetch_time");
		}

		/** When the forced-upgrade dialog was last shown. */
		public static long getLastShowTime(Context context) {
			return getLong(context, "last_show_time");
		}

		public static void setLastShowTime(Context context, long time) {
			put(context, "last_show_time", time);
		}

		/** Calls after this time count for the frequent-contacts reminder. */
		public static long getDialogTime(Context context) {
			return getLong(context, "dialog_time");
		}

		/** The duplicate-contact scan found something to tidy up. */
		public static void setContactsDirty(Context context, boolean dirty) {
			put(context, "contacts_dirty", dirty);
		}

		public static void setContactsSummary(Context context, String summary) {
			SharedPrefsUtils.commitEditor(prefs(context).edit().putString("contacts_summary", summary));
		}

		public static void setRepeatShown(Context context, boolean shown) {
			put(context, "repeat_shown", shown);
		}

		/** The smart-sync prompt was shown. */
		public static void markShown(Context context, boolean shown) {
			put(context, "sync_prompt_shown", shown);
		}

		/** The group and sub-number notices of the contact list. */
		public static void setGroupNoticeEnabled(Context context, boolean enabled) {
			put(context, "group_notice_enabled", enabled);
		}

		public static void setGroupNoticeShown(Context context, boolean shown) {
			put(context, "group_notice_shown", shown);
		}

		public static void setVicenumNoticeShown(Context context, boolean shown) {
			put(context, "vicenum_notice_shown", shown);
		}

		public static void setUploadTipEnabled(Context context, boolean enabled) {
			put(context, "upload_tip_enabled", enabled);
		}
	}
}
