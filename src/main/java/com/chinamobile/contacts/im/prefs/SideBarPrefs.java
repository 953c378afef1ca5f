/*
 * Keeps side-menu feature switches, display texts, URLs and a few bookkeeping numbers as key/value
 * pairs in one preferences store reached through getPrefs. Getters read one key and return a
 * hard-coded fallback while that key is unset; setters open a fresh editor, put one value and pass
 * the editor to SharedPrefsUtils.commitEditor. The class holds no state of its own: the store is
 * the only shared state, so a getter sees whatever the latest committed write put under the same
 * key, from any caller. The key strings are the persisted names, so changing a constant's text
 * leaves values already written under the old string unread. Pairs do not depend on one another
 * and need no call order, except that a setter must run before its getter returns anything but the
 * fallback.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * Static accessors over the "side_bar" preferences file; setters in this class save through
 * SharedPrefsUtils.commitEditor rather than PrefsHelper.
 */
public class SideBarPrefs {
	/**
	 * Every accessor in the class goes through this call, so the store name passed here is what
	 * groups all keys below together; values are looked up again on every call rather than cached.
	 */
	public static SharedPreferences getPrefs(Context c) {
        return SharedPrefsUtils.getSharedPrefs(c, "side_bar");
    }
	
	/** 成员管理开关 **/
	private static final String KEY_MEMBERMANAGE_SWITCH = "memberManage_switch";

	/**
	 * Defaults to false when the switch has never been written.
	 */
	public static boolean getMemberManageSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_MEMBERMANAGE_SWITCH, false);

	}

	/**
	 * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
	 */
	public static void setMemberManageSwitch(Context context,
			Boolean memberManageSwitch) {
		// The editor is created per call, so this setter writes and commits only its own key; two
		// setters called back to back make two separate commits.
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_MEMBERMANAGE_SWITCH, memberManageSwitch);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**是否显示多号储备**/
	private static final String KEY_MULTINUMBER_SWITCH = "multinumber_switch";

	/**
	 * Boolean switch with a false fallback; the string stored under KEY_MULTINUMBER_SHL_VALUE is a
	 * separate key of a different type, and the two are written independently.
	 */
	public static boolean getMultinumberSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_MULTINUMBER_SWITCH, false);

	}

	/**
	 * The boxed argument is unboxed by putBoolean, so a null value throws NullPointerException
	 * before anything reaches the editor.
	 */
	public static void setMultinumberSwitch(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_MULTINUMBER_SWITCH, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/** 语音邮箱 开关*/
	private static final String KEY_VOICEMAIL_SWITCH = "voicemail_switch";

	/**
	 * Kept apart from both the voicemail red point flag and the voicemail reminder string, which
	 * use their own keys and fallbacks.
	 */
	public static boolean getVoicemailSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_VOICEMAIL_SWITCH, false);

	}
	/**
	 * Writes the switch alone; the voicemail text and reminder values need their own setter calls.
	 */
	public static void setVoicemailSwitch(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_VOICEMAIL_SWITCH, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**企业通信**/
	private static final String KEY_ENTERPRISE_SWITCH = "enterprise_switch";
	
	/**
	 * Unlike most switches in this class, this one defaults to true.
	 */
	public static boolean getEnterpriseSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_ENTERPRISE_SWITCH,true);
	}
	
	/**
	 * Because the getter falls back to true, writing false is the only way through this class to
	 * make getEnterpriseSwitch return false.
	 */
	public static void setEnterpriseSwitch(Context context, Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_ENTERPRISE_SWITCH, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**广场开关，默认开**/
	private static final String KEY_PLAZA_SWITCH = "plaza_switch";
	
	/**
	 * Defaults to true, matching the doc comment.
	 */
	public static boolean getPlazaSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_PLAZA_SWITCH,true);
	}
	
	/**
	 * Same shape as the enterprise switch: an unset key reads as true, so only a stored false
	 * turns this off.
	 */
	public static void setPlazaSwitch(Context context,Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_PLAZA_SWITCH, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/** 通讯录数据找回开关 **/
	private static final String KEY_CONTACTRECOVERY_SWITCH = "contact_recovery_switch";

	/**
	 * Defaults to true.
	 */
	public static boolean getContactRecoverySwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_CONTACTRECOVERY_SWITCH, true);
	}

	/**
	 * Stores the argument as given; a null Boolean fails on unboxing, as with the other boxed
	 * setters.
	 */
	public static void setContactRecoverySwitch(Context context,
			Boolean contactRecoverySwitch) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_CONTACTRECOVERY_SWITCH, contactRecoverySwitch);
		SharedPrefsUtils.commitEditor(e);
	}

	/** 信息数据找回开关 **/
	private static final String KEY_INFORECOVERY_SWITCH = "info_recovery_switch";

	/**
	 * Defaults to true.
	 */
	public static boolean getInfoRecoverySwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_INFORECOVERY_SWITCH, true);
	}

	/**
	 * Independent of the contact recovery switch; setting one leaves the other at whatever it
	 * held, or at its true fallback.
	 */
	public static void setInfoRecoverySwitch(Context context,
			Boolean infoRecoverySwitch) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_INFORECOVERY_SWITCH, infoRecoverySwitch);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**配置成员管理开关**/
	private static final String KEY_MEMBERMANAGE_SHL_VALUE = "memberManageSHLVaule";

	/**
	 * Returns "" when unset.
	 */
	public static String getMemberManageShlValue(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_MEMBERMANAGE_SHL_VALUE, "");

	}

	public static void setMemberManageShlValue(Context context,
			String memberManageSHLVaule) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_MEMBERMANAGE_SHL_VALUE, memberManageSHLVaule);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**配置企业通信的开关**/
	private static final String KEY_ENTERPRISE_SHL_VALUE = "enterpriseSHLVaule";
	
	/**
	 * An empty result means either nothing was stored or an empty string was stored; this getter
	 * cannot tell the two apart.
	 */
	public static String getEnterpriseShlValue(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_ENTERPRISE_SHL_VALUE, "");
	}
	
	public static void setEnterpriseShlValue(Context context,String enterpriseSHLVaule){
		Editor e = getPrefs(context).edit();
		e.putString(KEY_ENTERPRISE_SHL_VALUE, enterpriseSHLVaule);
		SharedPrefsUtils.commitEditor(e);
	}

	/**是否显示多号储备**/
	private static final String KEY_MULTINUMBER_SHL_VALUE = "multinumberSHLVaule";

	public static String getMultinumberShlValue(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_MULTINUMBER_SHL_VALUE, "");

	}

	/**
	 * The parameter is a String stored as-is; on Android a null value passed to putString marks
	 * the key for removal, after which the getter falls back to "".
	 */
	public static void setMultinumberShlValue(Context context,
			String switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_MULTINUMBER_SHL_VALUE, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	/** 语音邮箱 文字 显示**/ 
	private static final String KEY_VOICEMAIL_SHL_VALUE = "voicemailSHLVaule";

	public static String getVoicemailShlValue(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_VOICEMAIL_SHL_VALUE, "");

	}

	public static void setVoicemailShlValue(Context context,
			String switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_VOICEMAIL_SHL_VALUE, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	/**语音邮箱有无未读消息的提醒 **/
	private static final String KEY_VOICEMAIL_REMIND = "voicemailRemind";

	/**
	 * String reminder value, separate from the boolean VOICEMAIL_REMIND_OPEN flag; writing one
	 * does not change the other.
	 */
	public static String getVoicemailRemind(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_VOICEMAIL_REMIND, "");

	}

	public static void setVoicemailRemind(Context context,
			String switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_VOICEMAIL_REMIND, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**家庭网有无未读信息提醒**/
	private static final String KEY_FAMILYNET_REMIND = "FamilyNetRemind";

	/**
	 * String reminder for the family net entry, paired with the boolean FAMILYNET_REMIND_OPEN flag
	 * under a different key.
	 */
	public static String getFamilyNetRemind(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_FAMILYNET_REMIND, "");
	}

	public static void setFamilyNetRemind(Context context,
			String switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_FAMILYNET_REMIND, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**多号码是否显示待开发提醒**/
	private static final String MULTINUMBER_ONCALL = "multinumberONcall";

	/**
	 * Constant lacks the KEY_ prefix but works like the other string keys: "" when unset.
	 */
	public static String getMultinumberOnCall(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(MULTINUMBER_ONCALL, "");

	}

	public static void setMultinumberOnCall(Context context,
			String SWITCH) {
		Editor e = getPrefs(context).edit();
		e.putString(MULTINUMBER_ONCALL, SWITCH);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/***语音邮箱是否显示redpoint**/
	private static final String VOICEMAIL_REMIND_OPEN = "voicemailRemindOpen";

	/**
	 * Defaults to false, so no red point is shown until the flag is written.
	 */
	public static boolean getVoicemailRemindOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(VOICEMAIL_REMIND_OPEN, false);

	}

	/**
	 * Boxed argument; null throws on unboxing rather than clearing the flag.
	 */
	public static void setVoicemailRemindOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(VOICEMAIL_REMIND_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**家庭网是否显示redpoint**/
	private static final String FAMILYNET_REMIND_OPEN = "FamilyNetRemindOpen";

	/**
	 * Defaults to false like the voicemail red point flag, so nothing reads as open until a true
	 * is written.
	 */
	public static boolean getFamilyNetRemindOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(FAMILYNET_REMIND_OPEN, false);
	}

	public static void setFamilyNetRemindOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(FAMILYNET_REMIND_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**多号码是否显示redpoint**/
	private static final String MULTINUMBER_ONCALL_OPEN = "multinumberONcallOpen";

	public static boolean getMultinumberOnCallOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(MULTINUMBER_ONCALL_OPEN, false);
	}

	public static void setMultinumberOnCallOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(MULTINUMBER_ONCALL_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**超级管家是否显示数据找回的提醒**/
	private static final String PBS_UPLOAD_OPEN = "PbsUploadOpen";

	/**
	 * Defaults to true, unlike the other *Open red point flags.
	 */
	public static boolean getPbsUploadOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(PBS_UPLOAD_OPEN, true);
	}

	/**
	 * Since the getter falls back to true, storing false is what turns this flag off; storing true
	 * again matches the unset state.
	 */
	public static void setPbsUploadOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(PBS_UPLOAD_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**多方电话是否开启提醒  **/
	private static final String MULTI_CALL_OPEN = "multi_call_open";

	/**
	 * Defaults to true.
	 */
	public static boolean getMultiCallOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(MULTI_CALL_OPEN, true);
	}
	
	/**
	 * Boxed like the other switch setters; the value must not be null.
	 */
	public static void setMultiCallOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(MULTI_CALL_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	/*****多方电话显示文字 **/
	private static final String MULTI_CALL_SHL_OPEN = "multi_call_SHL_open";
	
	/**
	 * Has no matching getter in this class.
	 */
	public static void setMultiCallShlOpen(Context context,
			Boolean switchBoolean) {
		// Writes a boolean under multi_call_SHL_open, a key separate from the text stored under
		// MULTI_CALL_SHL_VALUE.
		Editor e = getPrefs(context).edit();
		e.putBoolean(MULTI_CALL_SHL_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	/**
	 * Unlike the sibling *_SHL_VALUE keys, this one has a non-empty fallback in its getter.
	 */
	private static final String MULTI_CALL_SHL_VALUE = "multi_call_SHL_value";
	
	/**
	 * When unset, returns the built-in Chinese prompt text rather than "".
	 */
	public static String getMultiCallShlValue(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(MULTI_CALL_SHL_VALUE, "了解多方电话，获取更多通话时长");
	}
	
	/**
	 * Only an absent key yields the built-in prompt; storing "" makes the getter return ""
	 * instead, so writing an empty string hides the fallback text.
	 */
	public static void setMultiCallShlValue(Context context,String value){
		Editor e = getPrefs(context).edit();
		e.putString(MULTI_CALL_SHL_VALUE, value);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**超级管家是否显示消息找回的提醒 **/
	private static final String KEY_PBS_MESSAGE_OPEN = "PbsMessageOpen";

	/**
	 * Defaults to true.
	 */
	public static boolean getPbsMessageOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_PBS_MESSAGE_OPEN, true);
	}

	/**
	 * Independent of PbsUploadOpen; both fall back to true and are written separately.
	 */
	public static void setPbsMessageOpen(Context context,
			Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_PBS_MESSAGE_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**超级管家的标题 **/
	private static final String KEY_PBS_SUBTITLE = "pbsSubTitle";

	/**
	 * Returns null, not "", when unset.
	 */
	public static String getPbsSubTitle(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_PBS_SUBTITLE, null);
	}

	/**
	 * Until this runs, getPbsSubTitle returns null, so readers must handle null rather than an
	 * empty string.
	 */
	public static void setPbsSubTitle(Context context,
			String subTitle) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_PBS_SUBTITLE, subTitle);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**多号储备配置bss的扩展字段**/
	public static void setSecurityNumberValue(Context context, String value) {
		// Key literal written inline with no constant and no getter here; readers elsewhere must
		// use the same "SecurityNumberVaule" spelling.
		Editor e = getPrefs(context).edit();
		e.putString("SecurityNumberVaule", value);
		SharedPrefsUtils.commitEditor(e);

	}
	

	/**
	 * Stored as a long with no unit or range applied here; getLastConfigureDay returns exactly
	 * what was last passed in, or 0 before the first write.
	 */
	private static final String KEY_LAST_CONFIGURE_DAY = "last_configure_day";

	
	/**
	 * Returns 0 when no day has been recorded.
	 */
	public static long getLastConfigureDay(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getLong(KEY_LAST_CONFIGURE_DAY, 0);
	}

	/**
	 * No check that the new value is later than the stored one; a smaller value simply replaces
	 * it.
	 */
	public static void setLastConfigureDay(Context context,
			long lastConfigureDay) {
		Editor e = getPrefs(context).edit();
		e.putLong(KEY_LAST_CONFIGURE_DAY, lastConfigureDay);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/*139邮箱开关*/
	private static final String KEY_139MAIL_SWITCH = "139mailswitch";

	/**
	 * Defaults to true.
	 */
	public static boolean get139MailSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_139MAIL_SWITCH, true);
	}

	public static void set139MailSwitch(Context context,
			Boolean mail139Switch) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_139MAIL_SWITCH, mail139Switch);
		SharedPrefsUtils.commitEditor(e);
	}
	
    /*保存ticket*/
    private static final String KEY_UPTICKET = "upticket";
    
	/**
	 * Stores the string as given, including an empty value, which a later getUpticket cannot tell
	 * apart from never having been set.
	 */
	public static void setUpticket(Context context,String upticket){

		Editor e = getPrefs(context).edit();
		e.putString(KEY_UPTICKET, upticket);
		SharedPrefsUtils.commitEditor(e);
		
	}
	
	/**
	 * Falls back to "" when nothing has been stored.
	 */
	public static String getUpticket(Context context){
		
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_UPTICKET, "");
		
	}
	
	/**
	 * 本地通话记录最新记录的id. 上次进入通讯录的时候，最新的本地通话记录，现在可能来新了多条
	 */
	private final static String KEY_LAST_CALL_LOG_RECORD = "last_call_log_record";
	
	/**
	 * Returns 0 until an id is stored; per the doc comment, newer call log rows come after this
	 * id.
	 */
	public static long getLastCallLogRecord(Context context) {
		SharedPreferences preferences = getPrefs(context);
		// With the 0 fallback, every positive call log id compares greater than the stored value
		// on a first run.
		long lastRecord = preferences.getLong(KEY_LAST_CALL_LOG_RECORD, 0);
		return lastRecord;
	}
	
	/**
	 * Overwrites the stored id unconditionally; nothing here keeps the value increasing, so the
	 * caller must pass the newest id it has seen.
	 */
	public static void setLastCallLogRecord(Context context,long id) {
		Editor preferences = getPrefs(context).edit();
		preferences.putLong(KEY_LAST_CALL_LOG_RECORD, id);
		SharedPrefsUtils.commitEditor(preferences);
	}

    /**
     * Boolean switch with a true fallback, separate from the URL kept under KEY_SECURITY_H5_URL.
     */
    private static final String KEY_SECURITY_H5 = "securityH5";
	
	/**
	 * Defaults to true.
	 */
	public static boolean getSecurityH5Switch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_SECURITY_H5, true);
	}

	public static void setSecurityH5Switch(Context context,
			Boolean securityH5) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_SECURITY_H5, securityH5);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**家庭网 配置的H5的地址**/
	private static final String KEY_SECURITY_H5_URL = "securityH5_url";

	/**
	 * Returns null when no URL is configured.
	 */
	public static String getSecurityH5Url(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_SECURITY_H5_URL, null);
	}

	/**
	 * A null argument goes straight to putString, so getSecurityH5Url keeps returning null after
	 * it.
	 */
	public static void setSecurityH5Url(Context context,
			String securityH5Url) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_SECURITY_H5_URL, securityH5Url);
		SharedPrefsUtils.commitEditor(e);
	}
	

    /**
     * The stored name is "Ad_check"; its getter falls back to true.
     */
    private static final String KEY_AD_CHECK = "Ad_check";
	
	/**
	 * Defaults to true.
	 */
	public static boolean getAdCheck(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_AD_CHECK, true);
	}

	/**
	 * The parameter named security is the value written under Ad_check; a null Boolean throws on
	 * unboxing.
	 */
	public static void setAdCheck(Context context,
			Boolean security) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_AD_CHECK, security);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**
	 * No setter exists in this class, so the value is false unless some other writer uses the same
	 * key in this store.
	 */
	private static final String KEY_INVITE_SWITCH = "InviteSwitch";
	
	/**
	 * Read-only here; defaults to false.
	 */
	public static boolean getInviteSwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_INVITE_SWITCH, false);
	}
	
	/**
	 * An int key, distinct from the boolean key "cancel_phone_switch" used by
	 * getCancelPhoneSwitch; Android preferences throw ClassCastException when a key is read with a
	 * type other than the one it was written with, so the two must not share a string.
	 */
	private static final String KEY_CANCEL_PHONE_SWITCH = "CancelPhone_SwitchOpen";
	
	/**
	 * Stored as an int, not a boolean; returns 2 when unset.
	 */
	public static int getCancelPhoneSwitchOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt(KEY_CANCEL_PHONE_SWITCH, 2);
	}
	
	/**
	 * Any int is accepted; storing 2 is indistinguishable from never having written the key.
	 */
	public static void setCancelPhoneSwitchOpen(Context context, int cancel) {
		Editor e = getPrefs(context).edit();
		e.putInt(KEY_CANCEL_PHONE_SWITCH,cancel);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**
	 * The constant's name and its stored string differ; the string "NotVipLeadPic_SwitchOpen" is
	 * what is persisted.
	 */
	private static final String KEY_IMAGE_LIB_SWITCH = "NotVipLeadPic_SwitchOpen";
	
	/**
	 * Also an int flag; returns 2 when unset.
	 */
	public static int getNotVipLeadPicSwitchOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt(KEY_IMAGE_LIB_SWITCH,2);
	}
	
	/**
	 * Same int scheme as the cancel-phone flag: an unset key reads back as 2.
	 */
	public static void setNotVipLeadPicSwitchOpen(Context context, int ImgLib) {
		Editor e = getPrefs(context).edit();
		e.putInt(KEY_IMAGE_LIB_SWITCH,ImgLib);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_FAREFLUX_SWITCH = "FareFluxDisplaySwitchOpen";
	
	/**
	 * Falls back to false; its setter takes a primitive boolean, so it cannot receive null.
	 */
	public static boolean getFareFluxDisplaySwitchOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_FAREFLUX_SWITCH, false);
	}
	
	public static void setFareFluxDisplaySwitchOpen(Context context, boolean flag) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_FAREFLUX_SWITCH,flag);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_RECOMMENDAPP_SWITCH = "RecommendApp_SwitchOpen";
	
	/**
	 * False fallback; the recommend-app title and URL are kept under their own keys.
	 */
	public static boolean getRecommendAppSwitchOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_RECOMMENDAPP_SWITCH, false);
	}
	
	public static void setRecommendAppSwitchOpen(Context context, boolean value) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_RECOMMENDAPP_SWITCH,value);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_RECOMMENDAPP_TITLE = "RecommendApp_Title";
	
	public static String getRecommendAppTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		// Falls back to the built-in title when unset.
		return prefs.getString(KEY_RECOMMENDAPP_TITLE, "应用推荐");
	}
	
	/**
	 * Storing "" makes getRecommendAppTitle return "" instead of its built-in title, since the
	 * fallback applies only to an absent key.
	 */
	public static void setRecommendAppTitle(Context context, String title) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_RECOMMENDAPP_TITLE,title);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_RECOMMENDAPP_URL = "RecommendApp_Url";
	/**
	 * Empty string when unset; callers opening the URL must check for it.
	 */
	public static String getRecommendAppUrl(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_RECOMMENDAPP_URL, "");
	}
	public static void setRecommendAppUrl(Context context, String url){
		Editor e = getPrefs(context).edit();
		e.putString(KEY_RECOMMENDAPP_URL, url);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_NOTIFICATION_SWITCH = "notification_switch";
	
	/**
	 * Primitive boolean pair with a false fallback.
	 */
	public static boolean getNotificationSwitch(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_NOTIFICATION_SWITCH, false);
	}
	
	public static void setNotificationSwitch(Context context, boolean value){
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_NOTIFICATION_SWITCH,value);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_NOTIFICATION_ADV_URL = "notification_adv_url";
	
	/**
	 * URL string with an empty fallback, stored independently of the notification switch.
	 */
	public static String getNotificationAdvUrl(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_NOTIFICATION_ADV_URL, "");
	}
	
	public static void setNotificationAdvUrl(Context context, String url){
		Editor e = getPrefs(context).edit();
		e.putString(KEY_NOTIFICATION_ADV_URL,url);
		SharedPrefsUtils.commitEditor(e);
	}
	
    private static final String KEY_POINT_MALL_SWITCH = "PointMall_SwitchOpen";
    
    /**
     * Point mall switch, title and URL are three keys written by three separate setters.
     */
    public static boolean getPointMallSwitchOpen(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_POINT_MALL_SWITCH, false);
	}
    
    public static void setPointMallSwitchOpen(Context context, boolean value) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_POINT_MALL_SWITCH,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    private static final String KEY_POINT_MALL_TITLE = "PointMall_Title";
	
	/**
	 * Empty fallback, so an unset title and a stored empty title read the same.
	 */
	public static String getPointMallTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_POINT_MALL_TITLE, "");
	}
	
	public static void setPointMallTitle(Context context, String title) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_POINT_MALL_TITLE,title);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_POINT_MALL_URL = "PointMall_Url";
	/**
	 * Returns "" until setPointMallUrl has run.
	 */
	public static String getPointMallUrl(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_POINT_MALL_URL, "");
	}
	public static void setPointMallUrl(Context context, String url){
		Editor e = getPrefs(context).edit();
		e.putString(KEY_POINT_MALL_URL, url);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_POINTCENTER_TITLE = "PointCenter_Title";
	
	/**
	 * Point center title and URL keys are separate from the point mall keys above.
	 */
	public static String getPointCenterTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_POINTCENTER_TITLE, "");
	}
	
	public static void setPointCenterTitle(Context context, String title) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_POINTCENTER_TITLE,title);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_POINTCENTER_URL = "PointCenter_Url";
	/**
	 * Empty fallback like the other URL getters in the class.
	 */
	public static String getPointCenterUrl(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_POINTCENTER_URL, "");
	}
	public static void setPointCenterUrl(Context context, String url){
		Editor e = getPrefs(context).edit();
		e.putString(KEY_POINTCENTER_URL, url);
		SharedPrefsUtils.commitEditor(e);
	}
    
    private static final String KEY_POINTMARK_INFO_SWITCH = "PointMarkInfo_SwitchOpen";
    
    /**
     * False fallback; its title is kept under KEY_POINTMARK_INFO_TITLE.
     */
    public static boolean getPointMarkInfoSwitchOpen(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_POINTMARK_INFO_SWITCH, false);
	}
    
    public static void setPointMarkInfoSwitchOpen(Context context, boolean value) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_POINTMARK_INFO_SWITCH,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    private static final String KEY_POINTMARK_INFO_TITLE = "PointMarkInfo_Title";
	
	public static String getPointMarkInfoTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_POINTMARK_INFO_TITLE, "");
	}
	
	public static void setPointMarkInfoTitle(Context context, String title) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_POINTMARK_INFO_TITLE,title);
		SharedPrefsUtils.commitEditor(e);
	}
	
	/**
	 * The four BigNetwork values are written by four separate setters with their own commits, so a
	 * reader between those calls can see a mix of new and old values.
	 */
	private static final String KEY_BIGNETWORK_URL = "BigNetworkUrl";
	private static final String KEY_BIGNETWORK_TITLE = "BigNetworkTitle";
	private static final String KEY_BIGNETWORK_SUBTITLE = "BigNetworkSubTitle";
    private static final String KEY_BIGNETWORK_SWITCH = "BigNetworkSwitch";
    
	
    public static String getBigNetworkUrl(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_BIGNETWORK_URL, "");
	}
    
    public static void setBigNetworkUrl(Context context, String value) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_BIGNETWORK_URL,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    /**
     * Returns "" when unset.
     */
    public static String getBigNetworkTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_BIGNETWORK_TITLE, "");
	}
    
    public static void setBigNetworkTitle(Context context, String value) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_BIGNETWORK_TITLE,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    public static String getBigNetworkSubTitle(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_BIGNETWORK_SUBTITLE, "");
	}
    
    public static void setBigNetworkSubTitle(Context context, String value) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_BIGNETWORK_SUBTITLE,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    /**
     * Primitive boolean; false until written.
     */
    public static boolean getBigNetworkSwitch(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_BIGNETWORK_SWITCH, false);
	}
    
    public static void setBigNetworkSwitch(Context context, boolean value) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_BIGNETWORK_SWITCH,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    private static final String KEY_BIGNETWORK_JSON = "BigNetworkJson";
    /**
     * Stored as raw text; parsing is left to the caller.
     */
    public static void setBigNetworkJson(Context context, String value) {
		Editor e = getPrefs(context).edit();
		e.putString(KEY_BIGNETWORK_JSON,value);
		SharedPrefsUtils.commitEditor(e);
	}
    
    /**
     * Returns "" when unset, so a caller parsing the result must handle that empty fallback first.
     */
    public static String getBigNetworkJson(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(KEY_BIGNETWORK_JSON, "");
	}
    
    
    /** 云空间开关，默认关**/
	private static final String KEY_CLOUD_SPACE_OPEN = "cloud_space_open";
	/**
	 * False fallback; the setter below takes a boxed Boolean that must not be null.
	 */
	public static boolean getCloudSpaceOpen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_CLOUD_SPACE_OPEN,false);
	}
	public static void setCloudSpaceOpen(Context context,Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_CLOUD_SPACE_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
    
	private static final String KEY_DISTRUBE_VIEW_SWITCH = "distrube_view_switch";
	
	/**
	 * 是否显示推送消息view
	 */
	public static boolean getDistrubeViewSwitch(Context context) {
		// True fallback, so the view counts as shown until false is stored.
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_DISTRUBE_VIEW_SWITCH,true);
	}
	
	public static void setDistrubeViewSwitch(Context context,Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_DISTRUBE_VIEW_SWITCH, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_CANCEL_PHONE_OPEN = "cancel_phone_switch";
	
	/**
	 * 是否显示注销消息view
	 */
	public static boolean getCancelPhoneSwitch(Context context) {
		// Boolean key "cancel_phone_switch", separate from the int key "CancelPhone_SwitchOpen";
		// despite the similar names they hold different values.
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_CANCEL_PHONE_OPEN,true);
	}
	
	public static void setCancelPhoneSwitch(Context context,Boolean switchBoolean) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_CANCEL_PHONE_OPEN, switchBoolean);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_SIDEBAR_PRIVACY_SWITCH = "sidebar_privacy_switch";
	
	/**
	 * False fallback with a primitive setter.
	 */
	public static boolean getSidebarPrivacySwitch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_SIDEBAR_PRIVACY_SWITCH, false);
	}
	
	public static void setSidebarPrivacySwitch(Context context, boolean flag) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_SIDEBAR_PRIVACY_SWITCH, flag);
		SharedPrefsUtils.commitEditor(e);
	}
	
	private static final String KEY_SIDEBAR_SYNSCREEN_SWITCH = "sidebar_sysnscreen";
	
	/**
	 * The stored key is "sidebar_sysnscreen"; false until written.
	 */
	public static boolean getSidebarSysnScreen(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(KEY_SIDEBAR_SYNSCREEN_SWITCH, false);
	}
	
	public static void setSidebarSysnScreen(Context context, boolean flag) {
		Editor e = getPrefs(context).edit();
		e.putBoolean(KEY_SIDEBAR_SYNSCREEN_SWITCH, flag);
		SharedPrefsUtils.commitEditor(e);
	}

	// The side menu's server configuration of the logged-in account; cleared on logout.

	public static String getMenuData(Context context) {
		// Menu keys are inline literals with no constants, so the getter and setter of each pair
		// must keep the same string by hand.
		return getPrefs(context).getString("menu_data", "");
	}

	public static void setMenuData(Context context, String json) {
		// Editor.putString returns the same editor, so this chained form does the same as the
		// two-step edit-put-commit used above.
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("menu_data", json));
	}

	/**
	 * False until setMenuEnabled writes a value.
	 */
	public static boolean isMenuEnabled(Context context) {
		return getPrefs(context).getBoolean("menu_enabled", false);
	}

	public static void setMenuEnabled(Context context, boolean enabled) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("menu_enabled", enabled));
	}

	/**
	 * Kept as a string, so this class applies no numeric ordering to versions; "" means none
	 * stored.
	 */
	public static String getMenuVersion(Context context) {
		return getPrefs(context).getString("menu_version", "");
	}

	public static void setMenuVersion(Context context, String version) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("menu_version", version));
	}

	/**
	 * Empty string when unset, like the other URL getters.
	 */
	public static String getMenuUrl(Context context) {
		return getPrefs(context).getString("menu_url", "");
	}

	public static void setMenuUrl(Context context, String url) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("menu_url", url));
	}
}
