package com.chinamobile.contacts.im.common;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * The user's consent and trustee choices, as the start and the trustee settings read them: the
 * privacy consent is the agreement of {@link AppPrefs2}; the trustee switches are those of
 * {@link DialerPrefs}.
 */
public class PrivacyPrefs extends DialerPrefs {

	public static boolean isPrivacyAccepted(Context context) {
		return SettingsPrefs.isAgreement(context);
	}

	/** "Do not show again" on the agreement page. */
	public static boolean isDoNotPrompt(Context context) {
		return getPrefs(context).getBoolean("agreement_do_not_prompt", false);
	}

	public static void setDoNotPrompt(Context context, boolean value) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("agreement_do_not_prompt", value));
	}

	/** The guide's "take over the system screens" switch. */
	public static boolean isTrustee(Context context) {
		return getControlSystemContact(context);
	}

	public static void setSwitchCopy(Context context, Boolean value) {
		setControlSystemContact(context, value);
	}

	public static boolean isTrusteeSystemContact(Context context) {
		return getTrusteeSystemContact(context);
	}

	public static boolean isTrusteeSystemMsg(Context context) {
		return getTrusteeSystemMessage(context);
	}

	public static void setTrusteeSystemMsg(Context context, Boolean value) {
		setTrusteeSystemMessage(context, value);
	}

	public static boolean isTrusteeSystemDialer(Context context) {
		return getTrusteeSystemDialer(context);
	}

	public static boolean isTrusteeContact(Context context) {
		return getTrusteeSystemContact(context);
	}

	public static void setTrusteeContact(Context context, Boolean value) {
		setTrusteeSystemContact(context, value);
	}

	public static boolean isTrusteeMessage(Context context) {
		return getTrusteeSystemMessage(context);
	}

	public static void setTrusteeMessage(Context context, Boolean value) {
		setTrusteeSystemMessage(context, value);
	}

	public static boolean isTrusteeDialer(Context context) {
		return getTrusteeSystemDialer(context);
	}

	public static void setTrusteeDialer(Context context, Boolean value) {
		setTrusteeSystemDialer(context, value);
	}

	public static void saveCurrentTab(Context context, int tab) {
		setLastManuallySelectedTab(context, tab);
	}

	public static boolean getCancelNumberSwitch(Context context) {
		return getPrefs(context).getBoolean("cancel_number_switch", false);
	}

	public static void setCheckState(Context context, int state) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("contacts_check_state", state));
	}

	public static void setLastLoginTime(Context context, long time) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("last_login_time", time));
	}

	public static void setUserProfile(Context context, String profile) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("user_profile", profile));
	}

	public static void setUserProfileVersion(Context context, int version) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("user_profile_version", version));
	}

	public static void setHotlineCity(Context context, String city) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("hotline_city", city));
	}
}
