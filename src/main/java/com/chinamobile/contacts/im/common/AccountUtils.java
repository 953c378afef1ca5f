package com.chinamobile.contacts.im.common;

import android.content.Context;

import com.chinamobile.contacts.im.config.MobileConfigStore;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

/**
 * The logged-in account as the login, balance and account screens read it: the values of the
 * login store ({@link LoginPrefs}); what only these screens keep is stored beside them.
 */
public class AccountUtils extends LoginPrefs {

	public static boolean isAccountLogin(Context context) {
		return isLogin(context);
	}

	public static boolean isSignedIn(Context context) {
		return isLogin(context);
	}

	public static void setLoginState(Context context, boolean value) {
		saveLogin(context, value);
	}

	/** The logged-in number. */
	public static String getUserNumber(Context context) {
		return getUserName(context);
	}

	public static String getLoginAccount(Context context) {
		return getUserName(context);
	}

	public static String getLoginPhone(Context context) {
		return getUserName(context);
	}

	public static String getAccount(Context context) {
		return getUserName(context);
	}

	public static void setAccountName(Context context, String value) {
		saveUserName(context, value);
	}

	public static void setLoginMobile(Context context, String value) {
		saveUserName(context, value);
	}

	public static String getLastLoginMobile(Context context) {
		return getPreUserName(context);
	}

	public static void setBoundMobile(Context context, String value) {
		saveMobile(context, value);
	}

	public static void setSessionId(Context context, String value) {
		saveSession(context, value);
	}

	public static String getToken(Context context) {
		return getAccessToken(context);
	}

	public static void setNumberLocation(Context context, String value) {
		saveUserArea(context, value);
	}

	public static void setUserId(Context context, String value) {
		saveUserId(context, value);
	}

	/** The SIM serial the account was logged in with. */
	public static String getSimSerial(Context context) {
		return getUser(context);
	}

	public static void setSimSerial(Context context, String value) {
		saveUser(context, value);
	}

	public static void saveSimSerialNumber(Context context, String value) {
		saveUser(context, value);
	}

	public static boolean isSubPhoneEnabled(Context context) {
		return isHaveSubPhone(context);
	}

	public static boolean hasLocalSubPhones(Context context) {
		return isHaveSubPhone(context);
	}

	public static int getVnetState(Context context) {
		return isVnet(context);
	}

	// The balance screen.
	public static int getTrafficPercent(Context context) {
		return getFlowPercent(context);
	}

	public static void saveTrafficPercent(Context context, int percent) {
		saveFlowPercent(context, percent);
	}

	public static void saveRawBalance(Context context, String value) {
		saveTrueBalance(context, value);
	}

	public static String getTrafficAll(Context context) {
		return getTotalFlow(context);
	}

	public static String getTrafficUse(Context context) {
		return getUsedOfFlow(context);
	}

	public static String getTrafficOver(Context context) {
		return getOutOfFlow(context);
	}

	public static String getExceededTraffic(Context context) {
		return getOutOfFlow(context);
	}

	public static void saveTrafficLeft(Context context, String value) {
		saveLeftOfFlow(context, value);
	}

	public static void saveOutOfPackageUsed(Context context, String value) {
		saveOutOfFlow(context, value);
	}

	public static void saveDataPackageUsed(Context context, String value) {
		saveUsedOfFlow(context, value);
	}

	public static void saveDataPackageLeft(Context context, String value) {
		saveLeftOfFlow(context, value);
	}

	public static void saveDataPackageSum(Context context, String value) {
		saveTotalFlow(context, value);
	}

	// Values only the account screens keep.
	public static String getInputAccount(Context context) {
		return getString(context, "input_account");
	}

	public static void saveInputAccount(Context context, Object accounts) {
		putString(context, "input_account", String.valueOf(accounts));
	}

	public static String getSavedMobile(Context context) {
		return getString(context, "saved_mobile");
	}

	public static void setSavedMobile(Context context, String value) {
		putString(context, "saved_mobile", value);
	}

	public static String getOperator(Context context) {
		return getMobileNet(context);
	}

	public static int getOperatorType(Context context) {
		return getSP(context).getInt("operator_type", 0);
	}

	public static void setOperatorUser(Context context, boolean value) {
		putBool(context, "operator_user", value);
	}

	public static void setChinaMobileUser(Context context, boolean value) {
		putBool(context, "china_mobile_user", value);
	}

	public static void setManualLogin(Context context, boolean value) {
		putBool(context, "manual_login", value);
	}

	public static int getOneCardBindType(Context context) {
		return getSP(context).getInt("one_card_bind_type", 0);
	}

	public static void setOneCardBound(Context context, boolean value) {
		putBool(context, "one_card_bound", value);
	}

	public static void setOneCardMainNumber(Context context, String value) {
		putString(context, "one_card_main_number", value);
	}

	public static void setOneCardToken(Context context, String value) {
		putString(context, "one_card_token", value);
	}

	public static boolean isNumberBound(Context context) {
		return getSP(context).getBoolean("number_bound", false);
	}

	public static String getBoundNumber(Context context) {
		return getString(context, "bound_number");
	}

	public static void setBoundNumber(Context context, String value) {
		putString(context, "bound_number", value);
	}

	public static boolean isEnterpriseLoggedIn(Context context) {
		return getSP(context).getBoolean("enterprise_logged_in", false);
	}

	public static boolean isEnterpriseEnabled(Context context) {
		return getSP(context).getBoolean("enterprise_enabled", true);
	}

	public static boolean isEnterpriseRefreshPending(Context context) {
		return getSP(context).getBoolean("enterprise_refresh_pending", false);
	}

	public static void setEnterpriseRefreshPending(Context context, boolean value) {
		putBool(context, "enterprise_refresh_pending", value);
	}

	public static void setLoginType(Context context, int value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putInt("login_type", value));
	}

	public static void setCurrentAccountType(Context context, int value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putInt("current_account_type", value));
	}

	public static boolean isGuestMode(Context context) {
		return !isLogin(context);
	}

	public static boolean isShakeAllowed(Context context) {
		return getSP(context).getBoolean("shake_allowed", true);
	}

	public static void setBuyerId(Context context, String value) {
		putString(context, "buyer_id", value);
	}

	public static void setUserIdMd5(Context context, String value) {
		putString(context, "user_id_md5", value);
	}

	public static void setSecretId(Context context, String value) {
		putString(context, "secret_id", value);
	}

	public static void setAssetId(Context context, String value) {
		putString(context, "asset_id", value);
	}

	public static void setSignIn(Context context, String value) {
		putString(context, "sign_in", value);
	}

	public static void setInfoSummarySwitch(Context context, String value) {
		putString(context, "info_summary_switch", value);
	}

	private static String getString(Context context, String key) {
		return getSP(context).getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putString(key, value));
	}

	private static void putBool(Context context, String key, boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putBoolean(key, value));
	}
}
