package com.chinamobile.contacts.im.prefs;

import android.content.Context;

import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.MobileConfigStore;

/**
 * The login store ("longin_info") under the names the newer screens use; the values are those
 * that {@link LoginInfoSP} reads and writes.
 */
public class LoginPrefs extends LoginInfoSP {

	public static boolean isLoggedIn(Context context) {
		return isLogin(context);
	}

	public static void setLoggedIn(Context context, boolean value) {
		saveLogin(context, value);
	}

	public static String getUsername(Context context) {
		return getUserName(context);
	}

	public static void setUsername(Context context, String value) {
		saveUserName(context, value);
	}

	/** The number the user logged in with. */
	public static String getLoginName(Context context) {
		return getUserName(context);
	}

	public static String getLoginNumber(Context context) {
		return getUserName(context);
	}

	public static String getPreUsername(Context context) {
		return getPreUserName(context);
	}

	public static void setPreUsername(Context context, String value) {
		savePreUserName(context, value);
	}

	public static void setUser(Context context, String value) {
		saveUser(context, value);
	}

	public static void setSession(Context context, String value) {
		saveSession(context, value);
	}

	public static void setMobile(Context context, String value) {
		saveMobile(context, value);
	}

	public static void setMobileNet(Context context, String value) {
		saveMobileNet(context, value);
	}

	public static void setMobileCharge(Context context, String value) {
		saveMobileCharge(context, value);
	}

	public static String getAuthCode(Context context) {
		return getAuthcode(context);
	}

	public static void setAuthCode(Context context, String value) {
		saveAuthcode(context, value);
	}

	public static void setAccessToken(Context context, String value) {
		saveAccessToken(context, value);
	}

	public static void setToken(Context context, String value) {
		saveAccessToken(context, value);
	}

	public static void setAccessSecret(Context context, String value) {
		saveAccessSecret(context, value);
	}

	public static int getAccessTokenExpire(Context context) {
		return getAccessTokenExpireTime(context);
	}

	public static void setAccessTokenExpire(Context context, int value) {
		saveAccessTokenExpireTime(context, value);
	}

	public static boolean isAccessTokenFlag(Context context) {
		return getFlagForAcccessToken(context);
	}

	public static void setAccessTokenFlag(Context context, boolean flag) {
		saveFlagForAcccessToken(context, flag);
	}

	public static void setLastFetchAccessTokenTime(Context context, long time) {
		saveLastFetchAccessTokenTime(context, time);
	}

	public static boolean hasSubPhone(Context context) {
		return isHaveSubPhone(context);
	}

	public static int getLoadSubPhoneResult(Context context) {
		return getLoadSubPhoneState(context);
	}

	public static void setLoadSubPhoneResult(Context context, int value) {
		saveLoadSubPhoneResult(context, value);
	}

	public static void setOneCardLogin(Context context, boolean value) {
		saveOneCardLogin(context, value);
	}

	public static void setAttributionOpenOneCard(Context context, boolean value) {
		saveIsOpenOneCard(context, value);
	}

	public static void setBunding(Context context, boolean value) {
		saveBunding(context, value);
	}

	public static boolean isAccountBound(Context context) {
		return isBunding(context);
	}

	public static void setCheckedBunding(Context context, boolean value) {
		saveCheckedBunding(context, value);
	}

	public static void setVnet(Context context, int value) {
		saveIsvnet(context, value);
	}

	public static int getVersionMode(Context context) {
		return isVnet(context);
	}

	public static boolean isFirstLoginVnet(Context context) {
		return isfirstloginvnet(context);
	}

	public static void setFirstLoginVnet(Context context, boolean value) {
		savefirstloginvnet(context, value);
	}

	public static void setNetPlugInterface(Context context, boolean value) {
		saveNetPlugServiceStatus(context, value);
	}

	public static String getIsVip(Context context) {
		return getIsVipValue(context);
	}

	public static void setIsVip(Context context, String value) {
		saveIsVipValue(context, value);
	}

	public static String getIsPrivacyVip(Context context) {
		return getSP(context).getString("isPrivacyVip", "0");
	}

	public static void setThirdPartMarkStatus(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putString("thirdPartMarkStatus", value));
	}

	public static void setSimNotifyState(Context context, int value) {
		MobileConfigStore.commitEditor(getSP(context).edit().putInt("simNotifyState", value));
	}

	public static String getArea(Context context) {
		return getUserArea(context);
	}

	public static void setArea(Context context, String value) {
		saveUserArea(context, value);
	}

	public static void setBalance(Context context, String value) {
		saveBalance(context, value);
	}

	public static void setTrueBalance(Context context, String value) {
		saveTrueBalance(context, value);
	}

	public static void setFlow(Context context, String value) {
		saveFlow(context, value);
	}

	public static void setOutOfFlow(Context context, String value) {
		saveOutOfFlow(context, value);
	}

	public static void setUsedOfFlow(Context context, String value) {
		saveUsedOfFlow(context, value);
	}

	public static void setLeftOfFlow(Context context, String value) {
		saveLeftOfFlow(context, value);
	}

	public static void setTotalFlow(Context context, String value) {
		saveTotalFlow(context, value);
	}

	public static void setFlowPercent(Context context, int percent) {
		saveFlowPercent(context, percent);
	}

	public static void saveLoginInfo(Context context, String userNumber, String userName, String pwd,
			boolean isLogin, boolean isbunding, String mobile, String item, String userid,
			String session, boolean isCheckedBunding) {
		saveAllData(context, userNumber, userName, pwd, isLogin, isbunding, mobile, item, userid,
				session, isCheckedBunding);
	}

	public static void saveValues(Context context, String[] keys, Class[] types, Object[] values) {
		saveArrayKeyandValue(context, keys, types, values);
	}

	public static void saveFlags(Context context, String[] keys, Class[] types, Object[] values) {
		saveArrayKeyandValue(context, keys, types, values);
	}
}
