/*
 * Holds miscellaneous app settings in the "other_info" preference file: version and theme values,
 * feature flags, suggestion text, upgrade and diagnosis state, activity and call records, and
 * voice-mail settings. Each getter reads one key with a fixed default, and the matching saver
 * writes the same key. Savers up to saveIsRingToneOpen hand a one-value edit to
 * CloudSharedPreferences.preferencesCommit, while those from saveFirstCloudContact onward call
 * SharedPreferences.Editor.commit directly. Defaults matter: several flags start as true and some
 * numbers start at -1 or 1, so an unsaved value is not always false, zero or empty.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 其它的属性现在都归这类处理,这里面非常杂
 */
public class OtherSP {
	/**
	 * getSP is the single entry to this file, so clearSPCache must keep passing the same
	 * "other_info" name.
	 */
	public static SharedPreferences getSP(Context aContext) {
		return CloudSharedPreferences.getSharedPreferences(aContext, "other_info");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("other_info");
	}
	
	/**
	 * Kept as a float, so a saved 2.5f reads back as 2.5f; 0f is what an unsaved value returns.
	 */
	public static float getCaiyunVersion(Context aContext) {
		return getSP(aContext).getFloat("caiyun_version", 0f);
	}

	public static void saveCaiyunVersion(Context aContext, float float1) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putFloat(
				"caiyun_version", float1));
	}

	public static boolean isStartVoice(Context aContext) {
		return getSP(aContext).getBoolean("is_start_voice", false);
	}

	public static void saveStartVoice(Context aContext, boolean b) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"is_start_voice", b));
	}

	/**
	 * Returns true until saveShowExplain stores false.
	 */
	public static boolean isShowExplain(Context aContext) {
		return getSP(aContext).getBoolean("is_show_explain", true);
	}

	/**
	 * Writes "is_start_flag", the key isStartFlag reads; it is a separate key from
	 * "is_start_voice" above.
	 */
	public static void saveStartFlag(Context aContext, boolean b) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"is_start_flag", b));
	}

	public static boolean isStartFlag(Context aContext) {
		return getSP(aContext).getBoolean("is_start_flag", false);
	}

	public static void saveShowExplain(Context aContext, boolean b) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"is_show_explain", b));
	}

	public static boolean isHadShowSharedTip(Context aContext) {
		return getSP(aContext).getBoolean("had_show_shared_tip", false);
	}

	public static void saveHadShowSharedTip(Context aContext, boolean bl) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"had_show_shared_tip", bl));
	}

	public static boolean isSpritOpen(Context aContext) {
		return getSP(aContext).getBoolean("sprite_open", false);
	}

	public static void saveSpritOpen(Context aContext, boolean bl) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"sprite_open", bl));
	}

	/**
	 * Returns null until saveSuggestNumber stores a value; the saver keeps the text as given, so
	 * any JSON it holds must be parsed by callers. getSuggestText works the same way with its own
	 * key.
	 */
	public static String getSuggestNumber(Context aContext) {
		return getSP(aContext).getString("SuggestNumber", null);
	}

	public static void saveSuggestNumber(Context aContext, String json) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"SuggestNumber", json));
	}

	public static String getSuggestText(Context aContext) {
		return getSP(aContext).getString("SuggestText", null);
	}

	public static void saveSuggestText(Context aContext, String json) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"SuggestText", json));
	}

	/**
	 * Returns 0 when nothing is saved; the saver overwrites the stored value, so a running total
	 * must be read, added to and saved again by the caller.
	 */
	public static int getInputCharacterNum(Context aContext) {
		return getSP(aContext).getInt("InputCharacterNum", 0);
	}

	public static void saveInputCharacterNum(Context aContext, int num) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"InputCharacterNum", num));
	}

	/**
	 * Stored as a plain int that is 0 when unset; the meaning of each number is decided by
	 * callers.
	 */
	public static int getAppTheme(Context aContext) {
		return getSP(aContext).getInt("ICLOUD_THEME", 0);
	}

	public static void saveAppTheme(Context aContext, int theme) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"ICLOUD_THEME", theme));
	}

	public static boolean isShortCutCreated(Context aContext) {
		return getSP(aContext).getBoolean("shortcut_created", false);
	}

	public static void saveShortCutCreated(Context aContext, boolean isCreated) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"shortcut_created", isCreated));
	}

	public static String getSkin(Context aContext) {
		return getSP(aContext).getString("SKIN_KEY", null);
	}

	public static void saveSkin(Context aContext, String skinName) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"SKIN_KEY", skinName));
	}

	/**
	 * Returns null when nothing is saved, which tells "no code stored" apart from any stored
	 * string.
	 */
	public static String getDVersionCode(Context aContext) {
		return getSP(aContext).getString("DOWNLOAD_VERSION_CODE", null);
	}

	public static void saveDVersionCode(Context aContext, String value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"DOWNLOAD_VERSION_CODE", value));
	}

	/**
	 * Returns -1 when nothing is saved, so an unset date cannot be confused with a saved 0.
	 */
	public static long getLastUpgradeDate(Context aContext) {
		return getSP(aContext).getLong("LAST_UPGRADE_DATE", -1);
	}

	public static void saveLastUpgradeDate(Context aContext, long value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putLong(
				"LAST_UPGRADE_DATE", value));
	}

	/**
	 * def is returned while no span has been stored, e.g. getUpgradeDaySpan(ctx, 7) gives 7.
	 */
	public static int getUpgradeDaySpan(Context aContext, int def) {
		return getSP(aContext).getInt("UPGRADE_DATE_SPAN", def);
	}

	public static void saveLastUpgradeDate(Context aContext, int value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"UPGRADE_DATE_SPAN", value));
	}

	public static void saveIsFirstRepeat(Context aContext, boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"ISFIRSTREPEAT", value));
	}

	/**
	 * Defaults to false until saveIsFirstRepeat stores a value.
	 */
	public static boolean getIsFirstRepeat(Context aContext) {
		return getSP(aContext).getBoolean("ISFIRSTREPEAT", false);
	}

	/**
	 * The loading flag and the progress value below are written by separate calls, so a reader can
	 * see one of them updated without the other.
	 */
	public static void saveIsProblemDiagnoseLoading(Context aContext, boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"ISPROBLEMDIAGNOSE", value));
	}

	public static boolean getIsProblemDiagnoseLoading(Context aContext) {
		return getSP(aContext).getBoolean("ISPROBLEMDIAGNOSE", false);
	}

	public static void saveProblemDiagnoseProgress(Context aContext, int value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putInt(
				"PROBLEMDIAGNOSEPROGRESS", value));
	}

	/**
	 * Returns 0 when no progress has been saved.
	 */
	public static int getProblemDiagnoseProgress(Context aContext) {
		return getSP(aContext).getInt("PROBLEMDIAGNOSEPROGRESS", 0);
	}

	/**
	 * Reads "agreement" in "other_info", a separate value from the "agreementFlag" key in MainSP's
	 * file.
	 */
	public static boolean getAgreement(Context aContext) {
		return getSP(aContext).getBoolean("agreement", false);
	}
	
	public static void saveAgrement(Context aContext,boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("agreement", value));
	}
	
	public static boolean getIsfirstAgree(Context aContext) {
		return getSP(aContext).getBoolean("IsfirstAgree", false);
	}
	
	public static void saveIsfirstAgree(Context aContext,boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("IsfirstAgree", value));
	}
	
	/**
	 * Defaults to true, so it reads as set until false is saved.
	 */
	public static boolean getIsactionBar2(Context aContext) {
		return getSP(aContext).getBoolean("IsactionBar2", true);
	}
	
	public static void saveIsactionBar2(Context aContext,boolean value) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean("IsactionBar2", value));
	}
	
	/**
	 * Returns "" rather than null when no channel is stored.
	 */
	public static String getChannel(Context aContext) {
		return getSP(aContext).getString("channel", "");
	}

	public static void saveChannel(Context aContext, String channel) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString(
				"channel", channel));
	}
	/** The last day (yyyy-MM-dd) counted as an active day of a China Mobile user. */
	public static String getActDate(Context aContext) {
		// Returns "" until a date is saved; the saver stores whatever text it is given without
		// checking its format.
		return getSP(aContext).getString("act_date", "");
	}

	public static void saveActDate(Context aContext, String date) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString("act_date", date));
	}

	/** The last call of that day: "own&dialed&yyyy-MM-dd-HH-mm". */
	public static String getCallRecord(Context aContext) {
		// Returns the stored text, or "" when none exists; splitting it into its fields is left to
		// callers.
		return getSP(aContext).getString("call_record", "");
	}

	public static void saveCallRecord(Context aContext, String record) {
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putString("call_record", record));
	}

	public static void saveIsRingToneOpen(Context aContext,boolean value){
		CloudSharedPreferences.preferencesCommit(getSP(aContext).edit().putBoolean(
				"ringtoneopen", value));
	}
	public static boolean getRingToneOpen(Context aContext){
		return getSP(aContext).getBoolean("ringtoneopen", false);
	}
	/**
	 * Calls Editor.commit directly, which writes synchronously; the boolean success result is not
	 * passed back to the caller.
	 */
	public static void saveFirstCloudContact(Context aContext,boolean value){
		getSP(aContext).edit().putBoolean("is_first_show_cloud_contact", value).commit();
	}
	public static boolean getFirstCloudContact(Context aContext){
		// Defaults to true, so before anything is saved, the first showing is reported as still
		// ahead.
		return getSP(aContext).getBoolean("is_first_show_cloud_contact", true);
	}
	public static void saveCallTime(Context aContext,String value){
		getSP(aContext).edit().putString("call_time", value).commit();
	}
	public static String getCallTime(Context aContext){
		return getSP(aContext).getString("call_time", "");
	}
	public static void saveShenZhenCall(Context aContext,String value){
		getSP(aContext).edit().putString("shenzhen_msg", value).commit();
	}
	public static String getShenZhenCall(Context aContext){
		return getSP(aContext).getString("shenzhen_msg", "");
	}
	
	public static void saveActId(Context aContext,String value){
		getSP(aContext).edit().putString("act_id", value).commit();
	}
	
	public static String getActId(Context aContext){
		return getSP(aContext).getString("act_id", "");
	}
	
	public static void saveVoiceUserType(Context aContext,int value){
		getSP(aContext).edit().putInt("voiceusertype", value).commit();
	}
	
	/**
	 * Returns -1 until a type is saved, so -1 can be read as unset only as long as no caller saves
	 * -1 itself.
	 */
	public static int getVoiceUserType(Context aContext){
		return getSP(aContext).getInt("voiceusertype",-1);
	}
	
	public static void saveVoiceMailGeeting(Context aContext,int value){
		getSP(aContext).edit().putInt("selectId", value).commit();
	}
	
	/**
	 * Defaults to 1, not 0, when no selection has been saved.
	 */
	public static int getVoiceMailGeeting(Context aContext){
		return getSP(aContext).getInt("selectId",1);
	}
	
	/**
	 * Unlike the other savers, this returns the commit result: true when the value was written to
	 * storage, false when the write failed.
	 */
	public static boolean saveVoiceMailIsRead(Context aContext,boolean value){//true is read   false is notRead
		return getSP(aContext).edit().putBoolean("isRead", value).commit();
	}
	
	/**
	 * Defaults to false when nothing has been saved.
	 */
	public static boolean getVoiceMailIsRead(Context aContext){
		return getSP(aContext).getBoolean("isRead",false);
	}
	
}
