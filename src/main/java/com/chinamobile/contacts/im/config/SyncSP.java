/*
 * Static getters and setters for sync and display settings, all kept in one preferences store that
 * CloudSharedPreferences opens by name. Each getter reads a single key and returns its own default
 * when that key was never written. Writes finish either with a direct Editor.commit() or by
 * handing the editor to CloudSharedPreferences.preferencesCommit. The store is the only state the
 * methods share. No method here has to be called before another.
 */
package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

public class SyncSP{

	/**
	 * Every key below lives in the store with this name, and clearSPCache passes the same name, so
	 * both act on the store that all accessors read.
	 */
	private static final String PRIVATE_SP_NAME = "setting_contact_sync";
	private static final String KEY_SYNC_TYPE = "sync_type";
	private static final String KEY_SYNC_STARTTIME = "sync_starttime";
	private static final String KEY_CONTACT_SYNC_STATUS = "current_sync_status_ext";
	private static final String KEY_BLACKWHITE_SWITCH_STATUS = "setting_blackwhite_status";
	private static final String KEY_BLACKWHITE_FIRST_STATUS = "blackwhite_status_first";
	private static final String KEY_CLOUD_CONTACT_COUNT = "contact_cloud_count";
	private static final String KEY_BLACKWHITE_CLOUD_COUNT = "blackwhite_cloud_count";
	private static final String KEY_IS_AUTO_SYNC_FIRST = "is_first_switch_auto_sync";
	/**
	 * The literal string is the stored key, spaces and hyphen included, so editing this text or
	 * any other key string here orphans values already saved under the old one.
	 */
	private static final String KEY_REQEUST_AUTO_SYNC_CLOSE = "auto-sync close requst";
	private static final String KEY_REQEUST_AUTO_SYNC_MODE_OPEN = "large_contact_changed_status";
	private static final String KEY_AUTO_SYNC_STATUS = "auto_sync_status_text";
	private static final String KEY_BLACK_WHITE_STATUS = "black_white_status";
	private static final String KEY_APP_VERSION_CODE = "app_version_code";
	private static final String KEY_APP_VERSION_NAME = "app_version_name";
	private static final String KEY_CONTACT_UPDATE_NOTICE ="contact_update_notice";
	private static final String KEY_ANIMATION_SYNC_FRIST = "is_frist_animation_sync";
	private static final String KEY_ANIMATION_MMS_FRIST = "is_frist_animation_mms";
	private static final String KEY_ANIMATION_BW_FRIST = "is_frist_animation_bw";
	private static final String KEY_IS_MMS_BACKUP = "is_mms_backup";
	/**
	 * The constant's name and its stored key differ; only the string "firstIntoTimeMachine"
	 * reaches the store.
	 */
	private static final String KEY_TMServiceThread = "firstIntoTimeMachine";
	private static final String KEY_WEBCONTACT_NUM = "webcontact_num";
	private static final String KEY_IS_FIRST_AUTO_SYNC = "first_auto_sync";
	private static final String KEY_IS_CONTACT_SYNC_PROMPT = "contact_sync_need_prompt";
	private static final String KEY_CONTACT_SYNC_FILTER = "load_contact_filter";
	private static final String KEY_CONTACT_SYNC_UPLOAD_STATUS = "is_upload_status";
	private static final String KEY_CONTACT_SYNC_DOWNLOAD_STATUS = "is_download_status";
	private static final String KEY_CONTACT_UPLOAD_DEFAULT_STATUS = "contact_upload_default_status";
	private static final String KEY_CONTACT_DOWNLOAD_DEFAULT_STATUS = "contact_download_default_status";
	private static final String KEY_CONTACT_LAST_SYNC_DESC = "sync_last_desc";
	private static final String KEY_MMS_LAST_SYNC_DESC = "sync_last_mms_desc";
	private static final String KEY_CLOUD_SYNC_NOTICE_STATUS = "sync_cloud_notices_status";
	
	/**
	 * The store is looked up again on every call, and no accessor here keeps the returned
	 * instance.
	 */
	public static SharedPreferences getSP(Context context){
		SharedPreferences sp = CloudSharedPreferences.getSharedPreferences(context, PRIVATE_SP_NAME);
		return sp;
	}

	public static void clearSPCache(){
		CloudSharedPreferences.cleareSPCache(PRIVATE_SP_NAME);
		
	}

	/**
	 * Type and start time go into one editor and one synchronous commit, so both apply together;
	 * the result is commit()'s success flag.
	 */
	public static boolean saveAutoSyncIntervalData(Context context, long startTime, int type) {
		SharedPreferences.Editor edit = getSP(context).edit();
		return edit.putInt(KEY_SYNC_TYPE, type).putLong(KEY_SYNC_STARTTIME, startTime).commit();
	}
	
	/**
	 * Both values reset to -1, the same defaults getAutoSyncInterval and getAutoSyncIntervalTime
	 * return for missing keys, so a cleared interval and one never saved read alike.
	 */
	public static boolean clearAuthSyncIntervalData(Context context){
		SharedPreferences.Editor edit = getSP(context).edit();
		return edit.putInt(KEY_SYNC_TYPE, -1).putLong(KEY_SYNC_STARTTIME, -1).commit();
	}
	
	public static int getAutoSyncInterval(Context context){
		SharedPreferences sp = getSP(context);
		int type = sp.getInt(KEY_SYNC_TYPE, -1);
		return type;
	}
	
	public static long getAutoSyncIntervalTime(Context context){
		SharedPreferences sp = getSP(context);
		long start = sp.getLong(KEY_SYNC_STARTTIME, -1);
		return start;
	}

	/**
	 * The stored value is read back by getContactSyncStatus, which returns 3 until something is
	 * saved.
	 */
	public static void saveContactSyncStatus(Context context, int type) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putInt(KEY_CONTACT_SYNC_STATUS, type));
	}
	
	/** The last contact sync ran to its end (its result text is the last sync description). */
	public static void saveSyncFinished(Context context, boolean finished) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putBoolean("sync_finished", finished));
	}

	public static int getContactSyncStatus(Context context){
		SharedPreferences sp = getSP(context);
		int type = sp.getInt(KEY_CONTACT_SYNC_STATUS, 3);
		return type;
	}
	
	/**
	 * The boolean result of commit() is discarded here, as in the other setters that call commit()
	 * directly.
	 */
	public static void setBlackWhiteSwitchStatus(Context context,boolean status){
		getSP(context).edit().putBoolean(KEY_BLACKWHITE_SWITCH_STATUS, status).commit();
	}
	
	/**
	 * Defaults to true, so the switch reads as on before it has ever been set.
	 */
	public static boolean getBlackWhiteSwitchStatus(Context context){
		return getSP(context).getBoolean(KEY_BLACKWHITE_SWITCH_STATUS, true);
	}
	
	public static void setBlackWhiteFirstStatus(Context context,boolean status){
		getSP(context).edit().putBoolean(KEY_BLACKWHITE_FIRST_STATUS, status).commit();
	}
	
	public static boolean getBlackWhiteFirstStatus(Context context){
		// Also defaults to true, so this reads true until setBlackWhiteFirstStatus stores a value.
		return getSP(context).getBoolean(KEY_BLACKWHITE_FIRST_STATUS, true);
	}
	
	public static void saveRemoteContactCount(Context context, int count){
		getSP(context).edit().putInt(KEY_CLOUD_CONTACT_COUNT, count).commit();
	}
	/**
	 * -1 means no count was ever saved, which keeps it apart from a saved count of 0.
	 */
	public static int getRemoteContactCount(Context context){
		return getSP(context).getInt(KEY_CLOUD_CONTACT_COUNT, -1);
	}

	public static void saveRemoteBlackWhiteCount(Context context, int count){
		getSP(context).edit().putInt(KEY_BLACKWHITE_CLOUD_COUNT, count).commit();
	}
	
	public static int getRemoteBlackWhiteCount(Context context){
		return getSP(context).getInt(KEY_BLACKWHITE_CLOUD_COUNT, -1);
	}

	/**
	 * The key is the base key with the mobile string appended, one flag per number; for example,
	 * mobile "123" gives "is_first_switch_auto_sync123", and a null mobile appends "null".
	 */
	public static void saveFirstAutoSync(Context context,String mobile, boolean auto) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_IS_AUTO_SYNC_FIRST + mobile, auto));
	}
	
	public static boolean isAutoSyncCloseRequest(Context context){
		return getSP(context).getBoolean(KEY_REQEUST_AUTO_SYNC_CLOSE, false);
	}
	
	/**
	 * The boolean parameter, despite its name, is the value stored as the close-request flag.
	 */
	public static void saveAutoSyncCloseRequest(Context context,boolean mobile){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_REQEUST_AUTO_SYNC_CLOSE, mobile));
	}

	/**
	 * The key constant named for auto-sync mode holds the string "large_contact_changed_status",
	 * which matches this getter's name.
	 */
	public static boolean getLargeContactChangedStatus(Context context) {
		return getSP(context).getBoolean(KEY_REQEUST_AUTO_SYNC_MODE_OPEN, false);
	}
	
	public static void saveLargeContactChangedStatus(Context context,boolean mode){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_REQEUST_AUTO_SYNC_MODE_OPEN, mode));
	}
	
	/**
	 * Returns null when no status text was saved.
	 */
	public static String getAutoSyncStatusText(Context context) {
		return getSP(context).getString(KEY_AUTO_SYNC_STATUS, null);
	}
	
	public static void saveAutoSyncStatusText(Context context,String text){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putString(KEY_AUTO_SYNC_STATUS, text));
	}
	
	public static boolean isBlackWhiteStatus(Context context) {
		return getSP(context).getBoolean(KEY_BLACK_WHITE_STATUS, false);
	}
	
	public static void saveBlackWhiteStatus(Context context,boolean text){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_BLACK_WHITE_STATUS, text));
	}
	
	/**
	 * Returns 0 when no version code was stored yet.
	 */
	public static int getAppVersionCode(Context context) {
		return getSP(context).getInt(KEY_APP_VERSION_CODE, 0);
	}
	
	public static void saveAppVersionCode(Context context,int text){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putInt(KEY_APP_VERSION_CODE, text));
	}
	
	public static String getAppVersionName(Context context) {
		return getSP(context).getString(KEY_APP_VERSION_NAME, null);
	}

	public static void saveAppVersionName(Context context, String versionName) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putString(KEY_APP_VERSION_NAME, versionName));
	}
	
	/**
	 * The stored long is whatever readTime the caller passed; 0 when none was saved.
	 */
	public static long getContactUpdateNotice(Context context) {
		return getSP(context).getLong(KEY_CONTACT_UPDATE_NOTICE, 0);
	}

	public static void saveContactUpdateNotice(Context context, long readTime) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putLong(KEY_CONTACT_UPDATE_NOTICE, readTime));
	}
	
	/**
	 * This flag and the MMS and black/white animation flags below all default to false.
	 */
	public static boolean isFristAnimationSync(Context context) {
		return getSP(context).getBoolean(KEY_ANIMATION_SYNC_FRIST, false);
	}

	public static void saveFristAnimationSync(Context context, boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_ANIMATION_SYNC_FRIST, bo));
	}
	public static boolean isFristAnimationMms(Context context) {
		return getSP(context).getBoolean(KEY_ANIMATION_MMS_FRIST, false);
	}

	public static void saveFristAnimationMms(Context context, boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_ANIMATION_MMS_FRIST, bo));
	}
	
	public static boolean isFristAnimationBW(Context context) {
		return getSP(context).getBoolean(KEY_ANIMATION_BW_FRIST, false);
	}

	public static void saveFristAnimationBW(Context context, boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_ANIMATION_BW_FRIST, bo));
	}
	
	public static boolean isMmsBackup(Context context) {
		return getSP(context).getBoolean(KEY_IS_MMS_BACKUP, false);
	}
	
	public static void saveMmsBackup(Context context, boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_IS_MMS_BACKUP, bo));
	}	
	
	/**
	 * Defaults to true, so this reads true until saveFirstIntoTimeMachine stores false.
	 */
	public static boolean isFirstIntoTimeMachine(Context context) {
		return getSP(context).getBoolean(KEY_TMServiceThread, true);
	}
	
	public static void saveFirstIntoTimeMachine(Context context, boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_TMServiceThread, bo));
	}

	/**
	 * -1 means the number was never saved.
	 */
	public static int getWebContactNum(Context context){
		return getSP(context).getInt(KEY_WEBCONTACT_NUM, -1);
	}
	public static void saveWebContactNum(Context context, int num){
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putInt(KEY_WEBCONTACT_NUM, num));
	}
	
	/**
	 * This flag is separate from the per-mobile key written by saveFirstAutoSync(Context, String,
	 * boolean) and defaults to true.
	 */
	public static boolean isFirstAutoSync(Context context) {
		return getSP(context).getBoolean(KEY_IS_FIRST_AUTO_SYNC, true);
	}
	
	/**
	 * Overload resolution picks the key: a (Context, boolean) call lands here and writes the
	 * shared flag, while adding a String mobile writes the per-number key.
	 */
	public static void saveFirstAutoSync(Context context,boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_IS_FIRST_AUTO_SYNC, bo));
	}
	
	public static boolean isContactSyncPrompt(Context context) {
		return getSP(context).getBoolean(KEY_IS_CONTACT_SYNC_PROMPT, false);
	}
	
	public static void saveContactSyncPrompt(Context context,boolean bo) {
		SharedPreferences.Editor edit = getSP(context).edit();
		CloudSharedPreferences.preferencesCommit(edit.putBoolean(KEY_IS_CONTACT_SYNC_PROMPT, bo));
	}
	
	/**
	 * Commits directly instead of through preferencesCommit; getFilterConfigure returns null until
	 * this runs.
	 */
	public static void saveFilterConfigure(Context context, String filter) {
		SharedPreferences.Editor edit = getSP(context).edit();
		edit.putString(KEY_CONTACT_SYNC_FILTER, filter).commit();
	}
	
	public static String getFilterConfigure(Context context) {
		return getSP(context).getString(KEY_CONTACT_SYNC_FILTER, null);
	}
	
	/**
	 * The upload and download status ints both default to 0 when never saved.
	 */
	public static int getContactSyncUploadStatus(Context context){
		return getSP(context).getInt(KEY_CONTACT_SYNC_UPLOAD_STATUS, 0);
	}
	
	public static void saveContactSyncUploadStatus(Context context,int status) {
		getSP(context).edit().putInt(KEY_CONTACT_SYNC_UPLOAD_STATUS, status).commit();
	}
	
	public static int getContactSyncDownloadStatus(Context context){
		return getSP(context).getInt(KEY_CONTACT_SYNC_DOWNLOAD_STATUS, 0);
	}
	
	public static void saveContactSyncDownloadStatus(Context context,int status) {
		getSP(context).edit().putInt(KEY_CONTACT_SYNC_DOWNLOAD_STATUS, status).commit();
	}
	
	/**
	 * The upload and download default flags both read false until saved.
	 */
	public static boolean getContactUploadDefaultStatus(Context context){
		return getSP(context).getBoolean(KEY_CONTACT_UPLOAD_DEFAULT_STATUS, false);
	}
	
	public static void saveContactUploadDefaultStatus(Context context,boolean status) {
		getSP(context).edit().putBoolean(KEY_CONTACT_UPLOAD_DEFAULT_STATUS, status).commit();
	}
	
	public static boolean getContactDownloadDefaultStatus(Context context){
		return getSP(context).getBoolean(KEY_CONTACT_DOWNLOAD_DEFAULT_STATUS, false);
	}
	
	public static void saveContactDownloadDefaultStatus(Context context,boolean status) {
		getSP(context).edit().putBoolean(KEY_CONTACT_DOWNLOAD_DEFAULT_STATUS, status).commit();
	}

	public static void saveLastSyncContactDesc(Context context,String desc) {
		getSP(context).edit().putString(KEY_CONTACT_LAST_SYNC_DESC, desc).commit();
	}
	
	/**
	 * Returns null until saveLastSyncContactDesc has stored a description.
	 */
	public static String getLastSyncContactDesc(Context context){
		return getSP(context).getString(KEY_CONTACT_LAST_SYNC_DESC, null);
	}
	
	public static void saveLastSyncMmsDesc(Context context,String desc) {
		getSP(context).edit().putString(KEY_MMS_LAST_SYNC_DESC, desc).commit();
	}
	
	/**
	 * Null until saveLastSyncMmsDesc has stored a description.
	 */
	public static String getLastSyncMmsDesc(Context context){
		return getSP(context).getString(KEY_MMS_LAST_SYNC_DESC, null);
	}

	public static void saveCloudSyncNoticeStatus(Context context,
			boolean status) {
		getSP(context).edit().putBoolean(KEY_CLOUD_SYNC_NOTICE_STATUS, status).commit();
		
	}

	/**
	 * Defaults to true, so the notice reads as on until saveCloudSyncNoticeStatus writes false.
	 */
	public static boolean getCloudSyncNoticeStatus(Context context) {
		return getSP(context).getBoolean(KEY_CLOUD_SYNC_NOTICE_STATUS, true);
	}
}
