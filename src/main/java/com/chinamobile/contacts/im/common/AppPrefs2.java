package com.chinamobile.contacts.im.common;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * The app's state in "other_info" ({@link SettingsPrefs}) under the names the start and the
 * settings screens use: the agreement, the first-run guide, the splash ad, and the per-account
 * and per-sub-number switches. Keys of a number or a sub-number order end with that value.
 */
public class AppPrefs2 extends SettingsPrefs {

	// The privacy agreement: one state, read as "agreement" (the start poller and the splash),
	// "IsfirstAgree" (the base activity's gate) and the dialer's "agreementFlag".
	public static boolean hasAgreed(Context context) {
		return isAgreement(context);
	}

	public static void setAgreementAccepted(Context context, boolean accepted) {
		setAgreement(context, accepted);
		setFirstAgree(context, accepted);
		DialerPrefs.setAgreementFlag(context, accepted);
	}

	public static void setAgreed(Context context, boolean accepted) {
		setAgreementAccepted(context, accepted);
	}

	// The first-run guide (ICloudLeaderActivity): the launch is a first run until it is finished.
	public static boolean isFirstRun(Context context) {
		return !getBool(context, "guide_finished", false);
	}

	public static void setGuideFinished(Context context, boolean finished) {
		putBool(context, "guide_finished", finished);
	}

	public static boolean canSkipGuide(Context context) {
		return getBool(context, "guide_finished", false);
	}

	public static boolean isGuidePending(Context context) {
		return !getBool(context, "guide_finished", false);
	}

	/** The app version the guide was last shown for; 0 when none was saved. */
	public static float getSavedVersion(Context context) {
		return getCaiyunVersion(context);
	}

	public static void saveVersion(Context context, float version) {
		setCaiyunVersion(context, version);
	}

	public static boolean isGuideShown(Context context) {
		return getBool(context, "guide_shown", true);
	}

	public static void setGuideShown(Context context, boolean shown) {
		putBool(context, "guide_shown", shown);
	}

	public static boolean shouldShowGuide(Context context) {
		return isGuideShown(context);
	}

	// The splash ad: the cached open-screen ads and the app version the ads were last shown for.
	public static String getAdJson(Context context) {
		return getOpenScreenAds(context);
	}

	public static String getLastAdKey(Context context) {
		return getOpenScreenAdsVersion(context);
	}

	public static void setLastAdKey(Context context, String key) {
		setOpenScreenAdsVersion(context, key);
	}

	public static boolean isContactsChecked(Context context) {
		return getBool(context, "contacts_checked", false);
	}

	public static void setContactsChecked(Context context, boolean value) {
		putBool(context, "contacts_checked", value);
	}

	public static boolean isShakeEnabled(Context context) {
		return getBool(context, "shake_enabled", true);
	}

	public static boolean isScanEnabled(Context context) {
		return getBool(context, "scan_enabled", true);
	}

	public static void setScanEnabled(Context context, boolean value) {
		putBool(context, "scan_enabled", value);
	}

	public static boolean isAutoSyncEnabled(Context context) {
		return getBool(context, "auto_sync_enabled", false);
	}

	public static void setAutoSyncEnabled(Context context, boolean value) {
		putBool(context, "auto_sync_enabled", value);
	}

	public static boolean isSmartMergeEnabled(Context context) {
		return getBool(context, "smart_merge_enabled", true);
	}

	public static void setSmartMergeEnabled(Context context, boolean value) {
		putBool(context, "smart_merge_enabled", value);
	}

	public static boolean isRecycleBinEnabled(Context context) {
		return getBool(context, "recycle_bin_enabled", true);
	}

	public static void setRecycleBinEnabled(Context context, boolean value) {
		putBool(context, "recycle_bin_enabled", value);
	}

	public static boolean isRecycleBinOpened(Context context) {
		return getBool(context, "recycle_bin_opened", false);
	}

	public static void setRecycleBinOpened(Context context, boolean value) {
		putBool(context, "recycle_bin_opened", value);
	}

	public static boolean isEnterpriseAutoUpdateEnabled(Context context) {
		return getBool(context, "enterprise_auto_update", true);
	}

	public static void setEnterpriseAutoUpdateEnabled(Context context, boolean value) {
		putBool(context, "enterprise_auto_update", value);
	}

	public static boolean isSpriteEnabled(Context context) {
		return getBool(context, "sprite_enabled", false);
	}

	public static boolean isDualSimEnabled(Context context) {
		return getBool(context, "dual_sim_enabled", true);
	}

	public static void setDualSimEnabled(Context context, boolean value) {
		putBool(context, "dual_sim_enabled", value);
	}

	/** The quick notification tool; the one switch that BalanceNotifier reads (SettingsPrefs). */
	public static boolean isNotificationToolEnabled(Context context) {
		return com.chinamobile.contacts.im.prefs.SettingsPrefs.isOpenNotificationTool(context);
	}

	public static void setNotificationToolEnabled(Context context, boolean value) {
		com.chinamobile.contacts.im.prefs.SettingsPrefs.setOpenNotificationTool(context, value);
	}

	public static void setGpsEnabled(Context context, boolean value) {
		putBool(context, "gps_enabled", value);
	}

	public static void setLocationEnabled(Context context, boolean value) {
		putBool(context, "location_enabled", value);
	}

	public static boolean isDoNotDisturbEnabled(Context context) {
		return getBool(context, "do_not_disturb_enabled", false);
	}

	public static void setAutoLogin(Context context, boolean value) {
		putBool(context, "auto_login", value);
	}

	public static void setMultiCallEnabled(Context context, boolean value) {
		putBool(context, "multicall_enabled", value);
	}

	public static void setMultiCallNumber(Context context, String value) {
		putString(context, "multicall_number", value);
	}

	public static void setMultiCallGroup(Context context, String value) {
		putString(context, "multicall_group", value);
	}

	public static void setPointsMessageDate(Context context, String value) {
		putString(context, "points_message_date", value);
	}

	public static void setLogoutState(Context context, Boolean value) {
		putBool(context, "logout_state", value);
	}

	// The login screens.
	public static boolean hasOperatorCard(Context context) {
		return getBool(context, "has_operator_card", false);
	}

	public static void setHasOperatorCard(Context context, boolean value) {
		putBool(context, "has_operator_card", value);
	}

	public static int getSimCount(Context context) {
		return getPrefs(context).getInt("sim_count", 0);
	}

	public static void setSimCount(Context context, int count) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("sim_count", count));
	}

	public static String getSimLoginNumber(Context context) {
		return getString(context, "sim_login_number");
	}

	public static void setSimLoginNumber(Context context, String value) {
		putString(context, "sim_login_number", value);
	}

	public static String getLastAccount(Context context) {
		return getString(context, "last_account");
	}

	public static void setLastAccount(Context context, String value) {
		putString(context, "last_account", value);
	}

	public static boolean isAccountReset(Context context, String account) {
		return getBool(context, "account_reset_" + account, false);
	}

	public static void setAccountReset(Context context, String account, boolean value) {
		putBool(context, "account_reset_" + account, value);
	}

	public static String getEnterpriseEndTime(Context context) {
		return getString(context, "enterprise_end_time");
	}

	public static String getGbicToken(Context context) {
		return getString(context, "gbic_token");
	}

	public static String getServicePhone(Context context) {
		return getString(context, "service_phone");
	}

	public static int getContactId(Context context, Object account) {
		return getPrefs(context).getInt("contact_id_" + account, 0);
	}

	// Voice mail: the service state of a number, as the server reported it.
	public static String getUserType(Context context) {
		return getString(context, "voicemail_user_type");
	}

	public static void setUserType(Context context, String number, Object type) {
		putString(context, "voicemail_user_type", String.valueOf(type));
		putString(context, "voicemail_user_type_" + number, String.valueOf(type));
	}

	public static void setServiceType(Context context, String number, Object type) {
		putString(context, "voicemail_service_type_" + number, String.valueOf(type));
	}

	public static void setTrialEndTime(Context context, String number, Object time) {
		putString(context, "voicemail_trial_end_" + number, String.valueOf(time));
	}

	public static boolean isOrdered(Context context) {
		return getBool(context, "voicemail_ordered", false);
	}

	public static boolean hasFreeExperience(Context context) {
		return getBool(context, "voicemail_free_experience", false);
	}

	public static void setVoiceMailState(Context context, Object number, int state) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("voicemail_state_" + number, state));
	}

	// Sub-numbers (one card, several numbers), by order or number.
	public static boolean isSubPhonePowerOn(Context context, Object order) {
		return getBool(context, "subphone_power_" + order, true);
	}

	public static void setSubPhoneEnabled(Context context, boolean value, Object order, Object number) {
		putBool(context, "subphone_power_" + order, value);
	}

	public static boolean isTimerOn(Context context, Object order) {
		return getBool(context, "subphone_timer_" + order, false);
	}

	public static void setTimerOn(Context context, boolean value, Object order) {
		putBool(context, "subphone_timer_" + order, value);
	}

	public static long getPowerOnTime(Context context, Object order) {
		return getPrefs(context).getLong("subphone_on_time_" + order, -1);
	}

	public static void setPowerOnTime(Context context, long time, Object order) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("subphone_on_time_" + order, time));
	}

	public static long getPowerOffTime(Context context, Object order) {
		return getPrefs(context).getLong("subphone_off_time_" + order, -1);
	}

	public static void setPowerOffTime(Context context, long time, Object order) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("subphone_off_time_" + order, time));
	}

	public static boolean isAcceptCallOn(Context context, Object order) {
		return getBool(context, "subphone_accept_call_" + order, true);
	}

	public static void setAcceptCallOn(Context context, boolean value, Object order) {
		putBool(context, "subphone_accept_call_" + order, value);
	}

	public static boolean isAcceptSmsOn(Context context, Object order) {
		return getBool(context, "subphone_accept_sms_" + order, true);
	}

	public static void setAcceptSmsOn(Context context, boolean value, Object order) {
		putBool(context, "subphone_accept_sms_" + order, value);
	}

	public static boolean isNotificationOn(Context context, Object order, Object number) {
		return getBool(context, "subphone_notify_" + order + "_" + number, true);
	}

	public static void setNotificationOn(Context context, boolean value, Object order, Object number) {
		putBool(context, "subphone_notify_" + order + "_" + number, value);
	}

	public static void saveSubPhoneAlias(Context context, Object number, String alias) {
		putString(context, "subphone_alias_" + number, alias);
	}

	public static String getSubPhoneAlias(Context context, Object number) {
		return getPrefs(context).getString("subphone_alias_" + number, "");
	}

	/** The note (owner's name) the user gave a sub-number. */
	public static void saveSubPhoneName(Context context, Object number, String name) {
		putString(context, "subphone_name_" + number, name);
	}

	public static String getSubPhoneName(Context context, Object number) {
		return getPrefs(context).getString("subphone_name_" + number, "");
	}

	public static int getSubPhoneGroupId(Context context, Object number) {
		return getPrefs(context).getInt("subphone_group_" + number, 0);
	}

	public static void setSubPhoneGroupId(Context context, Object number, int groupId) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("subphone_group_" + number, groupId));
	}

	public static int getOneCardGroupId(Context context, Object number) {
		return getSubPhoneGroupId(context, number);
	}

	private static boolean getBool(Context context, String key, boolean def) {
		return getPrefs(context).getBoolean(key, def);
	}

	private static void putBool(Context context, String key, boolean value) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean(key, value));
	}

	private static String getString(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString(key, value));
	}

	/** The voice assistant screen is open (set in its onCreate, cleared in onDestroy). */
	public static void setActive(Context context, boolean active) {
		putBool(context, "voice_assistant_active", active);
	}

	public static boolean isActive(Context context) {
		return getBool(context, "voice_assistant_active", false);
	}

	/** The duplicate-contacts screen was opened before (its first scan has run). */
	public static boolean isRepeatEntered(Context context) {
		return getBool(context, "repeat_entered", false);
	}

	public static void setRepeatEntered(Context context, boolean entered) {
		putBool(context, "repeat_entered", entered);
	}

	/** There are voice mails the user has not seen (cleared when the voice mail list shows). */
	public static boolean isVoiceMailUnread(Context context) {
		return getBool(context, "voicemail_unread", false);
	}

	public static void setVoiceMailUnread(Context context, boolean unread) {
		putBool(context, "voicemail_unread", unread);
	}
}
