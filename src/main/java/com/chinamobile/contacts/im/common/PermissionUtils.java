package com.chinamobile.contacts.im.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * What the user and the server allow: the runtime permissions the screens need, and the
 * feature switches the server configuration leaves in "other_info".
 */
public class PermissionUtils extends com.chinamobile.contacts.im.utils.PermissionUtils {

	public static boolean hasContactsPermission(Context context) {
		return granted(context, Manifest.permission.READ_CONTACTS)
				&& granted(context, Manifest.permission.WRITE_CONTACTS);
	}

	public static boolean hasContactPermission(Context context) {
		return hasContactsPermission(context);
	}

	/** Contacts, phone state and SMS: what sync and the message screens read. */
	public static boolean hasRequiredPermissions(Context context) {
		return hasContactsPermission(context) && granted(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean hasPermission(Context context) {
		return granted(context, Manifest.permission.READ_SMS);
	}

	public static boolean isNetworkAvailable(Context context) {
		return ApplicationUtils2.isNetworkAvailable(context);
	}

	public static boolean hasPointsPermission(Context context) {
		return flag(context, "points_enabled", true);
	}

	public static boolean isPointsTaskEnabled(Context context) {
		return flag(context, "points_task_enabled", true);
	}

	public static boolean isVipEnabled(Context context) {
		return flag(context, "vip_enabled", true);
	}

	public static boolean isRecycleSupported(Context context) {
		return flag(context, "recycle_supported", true);
	}

	public static boolean hasRecycleRecords(Context context) {
		return flag(context, "recycle_has_records", false);
	}

	public static boolean canShowRecycleBin(Context context) {
		return isRecycleSupported(context) || hasRecycleRecords(context);
	}

	public static boolean canUseRecycleBin(Context context) {
		return isRecycleSupported(context);
	}

	public static boolean canShowEnterpriseBin(Context context) {
		return flag(context, "enterprise_bin_enabled", true);
	}

	public static boolean isNotificationToolSupported(Context context) {
		return flag(context, "notification_tool_supported", true);
	}

	public static boolean isRecommendAppEnabled(Context context) {
		return flag(context, "recommend_app_enabled", false);
	}

	public static String getRecommendAppTitle(Context context) {
		return SettingsPrefs.getPrefs(context).getString("recommend_app_title", "");
	}

	public static String getRecommendAppUrl(Context context) {
		return SettingsPrefs.getPrefs(context).getString("recommend_app_url", "");
	}

	public static void setTokenFetched(Context context, boolean value) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("token_fetched", value));
	}

	public static void setSenderNumber(Context context, String value) {
		putString(context, "sender_number", value);
	}

	public static void setPassportSmsAllowed(Context context, String value) {
		putString(context, "passport_sms_allowed", value);
	}

	public static void setSmsAuthSwitch(Context context, String value) {
		putString(context, "sms_auth_switch", value);
	}

	private static boolean granted(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean flag(Context context, String key, boolean def) {
		return SettingsPrefs.getPrefs(context).getBoolean(key, def);
	}

	private static void putString(Context context, String key, String value) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putString(key, value));
	}
}
