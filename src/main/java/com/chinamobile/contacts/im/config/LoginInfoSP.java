/*
 * Keeps the signed-in user's account, token, balance, data-usage and service flags in one
 * SharedPreferences file, reached through MobileConfigStore.getPrefs with the name "longin_info",
 * and exposes each value as a static getter and saver pair. Every saver builds its edit on getSP
 * and hands it to MobileConfigStore.commitEditor, so a value saved by one method is read back by
 * its partner under the same key. Identity and credential strings pass through
 * ApplicationUtils.encodeValue on write and decodeValue on read, while ids, session, balances and
 * flags are stored as given, so each key must be written and read with the same treatment.
 * upgradeUserSp copies a login held in the older "iContactInfo" file into this one.
 */
package com.chinamobile.contacts.im.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.utils.ApplicationUtils;

/**
 * login information
 */
public class LoginInfoSP {

	/**
	 * Keys suited to getBoolean, which reads a flag whether it was stored as a boolean, a number
	 * or a string.
	 */
	public static final String KEY_IMS_FLAG = "ims_flag";
	public static final String KEY_FNET_FLAG = "fnet_flag";
	public static final String KEY_VNET_FLAG = "vnet_flag";
    //VNETCHARGEYYYYMM投币状态:0：非vip;1：vip;2：未投币
	public static final String CHARGE_NOT_VIP = "0";
    public static final String CHARGE_VIP = "1";
    /**
     * Also the default getIsVipValue returns when "is_vip" has never been saved, so an empty store
     * reads as 2 rather than 0.
     */
    public static final String FREE_PROVICE = "2";

	
	/**
	 * Every accessor here goes through this method; clearSPCache passes the same file name to
	 * MobileConfigStore.clearCache, so the two literals must stay equal.
	 */
	public static SharedPreferences getSP(Context context) {
		return MobileConfigStore.getPrefs(context, "longin_info");
	}
	
	public static void clearSPCache()
	{
	    MobileConfigStore.clearCache("longin_info");
	}
	
	public static String getUser(Context context) {
		// Unlike the other encoded keys, the default here is null, so the result for a missing
		// user is whatever decodeValue gives for null.
		return ApplicationUtils.decodeValue(getSP(context).getString("USER", null));
	}

	public static void saveUser(Context context, String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("USER", ApplicationUtils.encodeValue(value)));
	}
	
	public static String getUserName(Context context) {
		return ApplicationUtils.decodeValue(getSP(context).getString("username", ""));
	}
	/**
	 * "preusername" is a key separate from "username"; saving one never changes the other.
	 */
	public static void savePreUserName(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("preusername", ApplicationUtils.encodeValue(value)));
	}
	public static String getPreUserName(Context context) {
		return ApplicationUtils.decodeValue(getSP(context).getString("preusername", ""));
	}
	public static void saveUserName(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("username", ApplicationUtils.encodeValue(value)));
	}

	public static String getPassword(Context context) {
		return ApplicationUtils.decodeValue(getSP(context).getString("password", ""));
	}
	
	public static void savePassword(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("password", ApplicationUtils.encodeValue(value)));
	}
	
	public static boolean isLogin(Context context) {
		return getSP(context).getBoolean("login", false);
	}
	
	public static void saveLogin(Context context, boolean value){
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("login", value));
	}
	//show the introduction of function when it's the first time to open it
	public static boolean isFirstShow(Context context) {
		// The key carries the version name. Example: version "3.2" gives "firstShow3.2", and after
		// an update to "3.3" the new key is absent, so the default true shows the introduction
		// again once per version.
		return getSP(context).getBoolean("firstShow"+getVersionName(context), true);
	}
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String version;
		try {
			// Flags 0 ask for no extra package details; only versionName is used.
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers that concatenate the result then get the text "null" in the key, e.g.
			// "firstShownull".
			version = null;
		}
		return version;
	}
	public static void saveFirstShow(Context context) {
		// Must build exactly the key isFirstShow reads; writing false makes later isFirstShow
		// calls for this version name return false.
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("firstShow" + getVersionName(context), false));
	}
	public static boolean isPlusOne(Context context) {
		return getSP(context).getBoolean("isPlusOne", false);
	}
	public static void savePlusOne(Context context, boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("isPlusOne", value));
	}
	public static boolean isCheckedBunding(Context context) {
		return getSP(context).getBoolean("checkedbunding", false);
	}
	public static void saveCheckedBunding(Context context, boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("checkedbunding", value));
	}
	public static boolean isBunding(Context context) {
		return getSP(context).getBoolean("bunding", false);
	}
	public static void saveBunding(Context context,boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("bunding", value));
	}
	public static String getBalance(Context context) {
		// Balance and flow values are stored raw as text; "--" is returned until one has been
		// saved.
		return getSP(context).getString("balance", "--");
	}
	public static void saveBalance(Context context,String value)
	{
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("balance", value));
	}
	
	public static String getTrueBalance(Context context) {
		return getSP(context).getString("trueBalance", "--");
	}
	
	public static void saveTrueBalance(Context context,String value)
	{
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("trueBalance", value));
	}
	public static String getFlow(Context context) {
		return getSP(context).getString("flow", "--");
	}
	public static void saveFlow(Context context,String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("flow", value));
	}
	public static String getOutOfFlow(Context context) {
		return getSP(context).getString("OutOfflow", "--");
	}
	public static void saveOutOfFlow(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("OutOfflow", value));
	}
	public static String getLeftOfFlow(Context context) {
		return getSP(context).getString("LeftOfflow", "--");
	}
	public static void saveLeftOfFlow(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("LeftOfflow", value));
	}
	public static String getTotalFlow(Context context) {
		return getSP(context).getString("Totalflow", "--");
	}
	public static void saveTotalFlow(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("Totalflow", value));
	}
	public static String getUsedOfFlow(Context context) {
		return getSP(context).getString("UsedOfflow", "--");
	}
	public static void saveUsedOfFlow(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("UsedOfflow", value));
	}

	public static int getFlowPercent(Context context)
	{
		// -1 when never saved, which keeps "no data" apart from a real 0 percent.
		return getSP(context).getInt("flowPercent", -1);
	}
	
	public static void saveFlowPercent(Context context, int percent)
	{
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putInt("flowPercent", percent));
	}
	
	public static String getMobile(Context context) {
		// The key "moblie" is shared with saveMobile and saveAllData; all three must keep this
		// exact spelling or stored numbers are no longer found.
		return ApplicationUtils.decodeValue(getSP(context).getString("moblie",""));
	}
	
	public static void saveMobile(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("moblie", ApplicationUtils.encodeValue(value)));
	}
	
	public static String getAccessToken(Context context) {
	    return ApplicationUtils.decodeValue(getSP(context).getString("access_token", ""));
	}
	
	public static void saveAccessToken(Context context, String value) {
	    MobileConfigStore.commitEditor(getSP(context).edit()
	                .putString("access_token", ApplicationUtils.encodeValue(value)));
	}
	
	public static String getAccessSecret(Context context) {
	    return ApplicationUtils.decodeValue(getSP(context).getString("access_secret", ""));
	}
	
	public static void saveAccessTokenExpireTime(Context context, int value) {
	    MobileConfigStore.commitEditor(getSP(context).edit()
	                .putInt("access_token_expire", value));
	}
	
	public static int getAccessTokenExpireTime(Context context) {
	    // 0 when no expiry has been saved.
	    return  getSP(context).getInt("access_token_expire", 0);
	}
	
	/** set true when if access to access token from server failed*/
	public static void saveFlagForAcccessToken(Context context, boolean flag) {
	    MobileConfigStore.commitEditor(getSP(context).edit().putBoolean("access_token_flag", flag));
	}
	
	public static boolean getFlagForAcccessToken(Context context) {
	    return  getSP(context).getBoolean("access_token_flag", false);
	}
	
	public static void saveLastFetchAccessTokenTime(Context context, long time) {
	    MobileConfigStore.commitEditor(getSP(context).edit()
	                .putLong("last_fetch_access_token_time", time));
	}
	
	public static long getLastFetchAccessTokenTime(Context context) {
	    // 0 when no fetch time has been saved; the unit is whatever the caller passed to
	    // saveLastFetchAccessTokenTime.
	    return  getSP(context).getLong("last_fetch_access_token_time", 0);
	}
	
	public static void saveAccessSecret(Context context, String value) {
	    // Encoded to match the decodeValue in getAccessSecret.
	    MobileConfigStore.commitEditor(getSP(context).edit()
	                .putString("access_secret",ApplicationUtils.encodeValue(value)));
	}
	
	public static String getAuthcode(Context context) {
	    return ApplicationUtils.decodeValue(getSP(context).getString("authcode", ""));
	}
	
	public static void saveAuthcode(Context context, String value) {
	    MobileConfigStore.commitEditor(getSP(context).edit()
	                .putString("authcode", ApplicationUtils.encodeValue(value)));
	}
	
	public static boolean isOneCardLogin(Context context) {
		return getSP(context).getBoolean("oneCardLogin", false);
	}
	
	
	public static void saveOneCardLogin(Context context,boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("oneCardLogin", value));
	}
	
	public static boolean isHaveSubPhone(Context context) {
		// True only for stored states 1 to 4; state 0 and the default -1 both give false.
		return getLoadSubPhoneState(context) > 0;
	}
	/**
	 * 只针对附属品牌
	 * 0：有0068副号； 1：有0068非附属品牌副号；-1：为默认值，表示0068接口返回为空，即没有任何副号，主副号都在一处注销即可
2：有0068附属品牌副号；3：0068、0203有附属品牌副号；4：0203有附属品牌副号
	 * @param context
	 * @return
	 */
	public static int getLoadSubPhoneState(Context context) {
		// -1 until saveLoadSubPhoneResult has run.
		return getSP(context).getInt("loadSubPhoneResult", -1);
	}
	
	/**
	 * 只针对附属品牌
	 * 0：有0068副号； 1：有0068非附属品牌副号；2：有0068附属品牌副号；
	 * 3：0068、0203有附属品牌副号；4：0203有附属品牌副号
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveLoadSubPhoneResult(Context context,int value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putInt("loadSubPhoneResult", value));
	}

	public static String getItem(Context context) {
		return "";
	}
	
	public static void saveItem(Context context, String value) {
	}

	public static String getUserId(Context context) {
		// userid and session are stored without encoding here, in saveAllData and in
		// upgradeUserSp, so they must be read without decodeValue.
		return getSP(context).getString("userid", "");
	}
	
	public static void saveUserId(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("userid", value));
	}
	
	public static String getSession(Context context) {
		return getSP(context).getString("session", "");
	}
	
	public static void saveSession(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("session", value));
	}
	
	public static void saveAllData(Context context, String userNumber,
			String userName,
			String pwd, boolean isLogin,boolean isbunding,String mobile,String item,String userid,String session,boolean isCheckedBunding) {
		// All ten values go on one editor with a single commit. USER, username, password, moblie
		// and item are encoded, while userid and session stay raw to match getUserId and
		// getSession.
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("USER", ApplicationUtils.encodeValue(userNumber))
				.putString("username", ApplicationUtils.encodeValue(userName))
				.putString("password",ApplicationUtils.encodeValue(pwd))
				.putBoolean("login", isLogin)
				.putBoolean("bunding",isbunding)
				.putString("moblie", ApplicationUtils.encodeValue(mobile))
				.putString("item", ApplicationUtils.encodeValue(item))
				.putString("userid", userid)
				.putString("session", session)
				.putBoolean("checkedbunding", isCheckedBunding));
	}
	
	public static void saveIsThridPart(Context context,boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("third_part_mark_status", value));
	}
	
	public static boolean getIsThirdPart(Context context) {
		return getSP(context).getBoolean("third_part_mark_status", false);
	}
	
	public static String getUidValue(Context context) {
		return getSP(context).getString("login_uid_value", null);
	}
	
	public static void saveUidValue(Context context,String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("login_uid_value", value));
	}
	public static void saveMobileNet(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("mobilenet", value));
	}
	public static String getMobileNet(Context context) {
		return getSP(context).getString("mobilenet", "");
	}

	public static void saveMobileCharge(Context context, String value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putString("mobilecharge", value));
	}
	
	public static String getMobileCharge(Context context) {
		// Defaults to "0" rather than "" when nothing was saved.
		return getSP(context).getString("mobilecharge", "0");
	}
	/**
	 * 得到key所对应的bool状态
	 */
	public static boolean getValueByKey(Context context, String key) {
		// The key must hold an int or be absent: SharedPreferences.getInt throws
		// ClassCastException for a value stored as another type, which getBoolean avoids.
		SharedPreferences sharedata = LoginInfoSP.getSP(context);
		int type = sharedata.getInt(key, 0);
		boolean tureOrfalse;
		// Any non-zero int, negatives included, gives true; a missing key gives 0 and so false.
		if(type==0)
			tureOrfalse = false;
		else
			tureOrfalse = true;
		return tureOrfalse;
	}
	/**
	 * 保存字段的key值和值
	 * @param values  为boolean类型的  01分别代替false true 02为String 类型时对应的值可为Boolean，Float,Integer,String,Long
	 * @param keys
	 * @param context
	 */
	public static void saveArrayKeyandValue(Context context,String[] keys,Class[] types,Object[] values)
	{
		SharedPreferences sharedata = LoginInfoSP.getSP(context);
		SharedPreferences.Editor editor = sharedata.edit();
		// keys, types and values are read in parallel by index, so types and values need at least
		// keys.length entries.
		for(int j =0 ;j<keys.length ;j++)
		{
			// Each value must be a String, which is parsed to the declared type. A failed cast or
			// parse is caught and printed, so only that key is skipped and the rest still commit:
			// Integer.class with "12" stores 12, with "x" stores nothing. A type outside these
			// five is skipped without notice, and a null type throws before the commit.
			Class<?> type = types[j];
			if (type.equals(Boolean.class)) {
				try {
					// parseBoolean never throws; only "true" in any letter case gives true, so "1"
					// is stored as false.
					editor.putBoolean(keys[j], Boolean.parseBoolean((String) values[j]));
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else if(type.equals(String.class)) {
				try {
					editor.putString(keys[j], (String) values[j]);
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else if(type.equals(Integer.class)) {
				try {
					editor.putInt(keys[j], Integer.parseInt((String) values[j]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(type.equals(Long.class)) {
				try {
					editor.putLong(keys[j], Long.parseLong((String) values[j]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(type.equals(Float.class)) {
				try {
					editor.putFloat(keys[j], Float.parseFloat((String) values[j]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// One commit after the loop; an exception that escapes the loop leaves every key
		// unwritten.
		MobileConfigStore.commitEditor(editor);
	}
	
	public static void upgradeUserSp(Context context){
		// The older file is opened directly by name, not through MobileConfigStore.
		SharedPreferences manager = context.getSharedPreferences("iContactInfo", Context.MODE_PRIVATE);
		boolean oldLogin = manager.getBoolean("login",false);
		if(oldLogin){
			String userId = manager.getString("userid", "");
			String session = manager.getString("session", "");
			// The old username is decoded here and encoded again when written, keeping this file's
			// convention for "username".
			String userMobile = ApplicationUtils.decodeValue(manager.getString("username", ""));
			// Copies only when userid, session and username are all non-empty; otherwise the old
			// file is left as it is, so a later call tries again.
			if(oldLogin && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(session) && !TextUtils.isEmpty(userMobile)){
				MobileConfigStore.commitEditor(getSP(context).edit()
						.putBoolean("login", true)
						.putString("userid", userId)
						.putString("username", ApplicationUtils.encodeValue(userMobile))
						.putString("session", session));
				// Clearing the old flag after the copy makes later calls stop at the oldLogin
				// check, so the migration runs once and does not overwrite newer values in this
				// file.
				MobileConfigStore.commitEditor(manager.edit().putBoolean("login",false));	
			}
		}
	}
	
	//是否开通虚拟网
	public static void saveIsvnet(Context context, int value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putInt("Vnet", value));
	}
	
	//保存本地 初始化首次登陆 后是否有开通虚拟网
	public static void savefirstloginvnet(Context context, boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
				.putBoolean("firstloginvnet", value));
	}
	
	//判断是否开通 虚拟网
	public static int isVnet(Context context){
		// 0 when saveIsvnet has never run.
		return getSP(context).getInt("Vnet", 0);
	}
	//判断首次登陆 是否开通过虚拟网
	public static Boolean isfirstloginvnet(Context context){
		// Boxed from a primitive read with default false, so the result is never null.
		return getSP(context).getBoolean("firstloginvnet",false);
	}
	public static boolean isNetPlugServiceSucess(Context context) {
		return getSP(context).getBoolean(
				"net_plug_interface", false);
	}
	public static void saveNetPlugServiceStatus(Context context,boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putBoolean("net_plug_interface", value));
	}
	
	public static void saveIsOpenOneCard(Context context,boolean value) {
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putBoolean("attributionIsOpenOneCard", value));
	}
	
	public static boolean getIsOpenOneCard(Context context) {
		return getSP(context).getBoolean(
				"attributionIsOpenOneCard", false);
	}
	
	public static void saveUserArea(Context context,String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putString("area", value));
	}
	
	public static String getUserArea(Context context){
		return getSP(context).getString("area", "");
	}
	
	public static String getIsVipValue(Context context){
		// Returns FREE_PROVICE until saveIsVipValue has stored a value.
		return getSP(context).getString("is_vip", FREE_PROVICE);
	}
	
	public static void saveIsVipValue(Context context,String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putString("is_vip", value));
	}
	
	public static String getArtifact(Context context){
		return getSP(context).getString("artifact", "");
	}
	
	public static void saveArtifact(Context context,String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putString("artifact", value));
	}
	
	public static String getSsoId(Context context){
		return getSP(context).getString("sso_id", "");
	}
	
	public static void saveSsoId(Context context,String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putString("sso_id", value));
	}
	
	public static String getPassId(Context context){
		return getSP(context).getString("pass_id", "");
	}
	
	public static void savePassId(Context context,String value){
		MobileConfigStore.commitEditor(getSP(context).edit()
		.putString("pass_id", value));
	}

	/**
	 * A login flag read as a boolean whatever type it was stored with (the login stores the
	 * server's flags such as "ims_flag" as ints): true, a non-zero number or "1"/"true".
	 */
	public static boolean getBoolean(Context context, String key) {
		// getAll is used instead of the typed getters because those throw ClassCastException when
		// the stored type differs; a missing key yields null and falls through to false.
		Object value = getSP(context).getAll().get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Compared as a long, so 2 or -1 give true, while a float 0.5 truncates to 0 and gives
			// false.
			return ((Number) value).longValue() != 0;
		}
		if (value instanceof String) {
			// Only "1" or "true" in any letter case count; "yes" or "0" give false.
			return "1".equals(value) || "true".equalsIgnoreCase((String) value);
		}
		return false;
	}
}
