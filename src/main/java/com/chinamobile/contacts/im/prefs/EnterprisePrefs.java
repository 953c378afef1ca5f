package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * The enterprise directory ("enterprise_info"): the user's companies and the one chosen, each
 * company's departments (all, the user's own, those downloaded and those shown) and versions,
 * the update switches, and the search keyword that the contact list highlights.
 */
public class EnterprisePrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("enterprise_info", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void put(Context context, String key, String value) {
		SharedPrefsUtils.commitEditor(prefs(context).edit().putString(key, value));
	}

	private static void put(Context context, String key, boolean value) {
		SharedPrefsUtils.commitEditor(prefs(context).edit().putBoolean(key, value));
	}

	/** The ids of the user's companies, "id1##id2##". */
	public static String getCompanyIds(Context context) {
		return get(context, "company_ids");
	}

	/** The company list read: the user is an enterprise user while it names companies. */
	public static void saveCompanyIds(Context context, String ids) {
		put(context, "company_ids", ids);
		put(context, "enterprise_flag", ids.length() > 0);
	}

	/** The company the directory shows; empty when none. */
	public static String getCompanyId(Context context) {
		return get(context, "enterprise_id");
	}

	public static String getEnterpriseCompanyId(Context context) {
		return getCompanyId(context);
	}

	public static void saveEnterpriseId(Context context, String id) {
		put(context, "enterprise_id", id);
	}

	public static void setEnterpriseId(Context context, String id) {
		saveEnterpriseId(context, id);
	}

	/** Logout forgets the company. */
	public static void setEnterpriseInfo(Context context, String id) {
		saveEnterpriseId(context, id);
	}

	public static void saveDashedEnterpriseId(Context context, String id) {
		put(context, "dashed_enterprise_id", id);
	}

	/** The company's ADC (privilege) flag. */
	public static String getAdcFlag(Context context, String companyId) {
		return get(context, "adc_" + companyId);
	}

	public static void saveEnterpriseAdc(Context context, String companyId, String adcFlag) {
		put(context, "adc_" + companyId, adcFlag);
	}

	public static void saveEnterpriseVersion(Context context, String companyId, String version) {
		put(context, "version_" + companyId, version);
	}

	public static String getSyncVersion(Context context) {
		return get(context, "sync_version");
	}

	public static void saveSyncVersion(Context context, String version) {
		put(context, "sync_version", version);
	}

	/** The server's answer listing the user's companies, kept per user. */
	public static String getCompanyResult(Context context, String user) {
		return get(context, "company_list_" + user);
	}

	public static void saveCompanyList(Context context, String user, String json) {
		put(context, "company_list_" + user, json);
	}

	public static void saveEnterpriseCompanyResult(Context context, String json) {
		saveCompanyList(context, LoginPrefs.getUsername(context), json);
	}

	public static String getEnterpriseCompanys(Context context) {
		return get(context, "enterprise_companys");
	}

	public static void saveEnterpriseCompanys(Context context, String companys) {
		put(context, "enterprise_companys", companys);
	}

	public static long getLastEnterpriseDetctTime(Context context) {
		return prefs(context).getLong("last_detect_time", 0);
	}

	public static void saveLastEnterpriseDetctTime(Context context, long time) {
		SharedPrefsUtils.commitEditor(prefs(context).edit().putLong("last_detect_time", time));
	}

	public static String getAllDepartments(Context context, String companyId) {
		return get(context, "all_departments_" + companyId);
	}

	public static void saveAllDepartments(Context context, String companyId, String departments) {
		put(context, "all_departments_" + companyId, departments);
	}

	public static String getBelongDepartments(Context context, String companyId) {
		return get(context, "belong_departments_" + companyId);
	}

	public static void saveBelongDepartments(Context context, String companyId, String departments) {
		put(context, "belong_departments_" + companyId, departments);
	}

	public static String getDownloadDepartments(Context context, String companyId) {
		return get(context, "download_departments_" + companyId);
	}

	public static void saveDownloadDepartments(Context context, String companyId, String departments) {
		put(context, "download_departments_" + companyId, departments);
	}

	public static void saveViewDepartments(Context context, String companyId, String departments) {
		put(context, "view_departments_" + companyId, departments);
	}

	public static String getNamecards(Context context) {
		return get(context, "namecards");
	}

	/** The user belongs to an enterprise directory (set when the company list is read). */
	public static boolean isEnterpriseUser(Context context) {
		return prefs(context).getBoolean("enterprise_flag", false);
	}

	public static boolean isEnterpriseEnabled(Context context) {
		return isEnterpriseUser(context);
	}

	public static boolean isEnterpriseContactEnabled(Context context) {
		return isEnterpriseUser(context);
	}

	public static boolean isEnterpriseContact(Context context) {
		return isEnterpriseUser(context);
	}

	/** The multi-call enterprise chooser clears a flag of its own when it opens; nothing reads it, so nothing is kept. */
	public static void setEnterpriseFlag(Context context, boolean enterprise) {
	}

	/** The weekly start-up task updates the directory (the setting kept in SettingsPrefs). */
	public static boolean isAutoUpdateEnabled(Context context) {
		return SettingsPrefs.isEnterpriseAutoUpdate(context);
	}

	public static void setAutoUpdateEnabled(Context context, boolean enabled) {
		SettingsPrefs.setEnterpriseAutoUpdate(context, enabled);
	}

	/** The user's first download of the directory is still to come. */
	public static boolean isFirstDownload(Context context, String user) {
		return prefs(context).getBoolean("first_download_" + user, true);
	}

	public static void setFirstDownload(Context context, String user, boolean first) {
		put(context, "first_download_" + user, first);
	}

	public static void setNeedRefresh(Context context, boolean refresh) {
		put(context, "need_refresh", refresh);
	}

	/** The contact list's search also searched the directory: its rows highlight the keyword. */
	public static boolean isOpenHighlight(Context context) {
		return prefs(context).getBoolean("open_highlight", false);
	}

	public static void setOpenHighlight(Context context, boolean open) {
		put(context, "open_highlight", open);
	}

	public static void setRemoteSearching(Context context, boolean searching) {
		setOpenHighlight(context, searching);
	}

	public static String getHighlightKeyWord(Context context) {
		return get(context, "highlight_keyword");
	}

	public static void setHighlightKeyWord(Context context, String keyword) {
		put(context, "highlight_keyword", keyword);
	}

	public static void saveLastKeyword(Context context, String keyword) {
		setHighlightKeyWord(context, keyword);
	}

	public static void clearSearchState(Context context) {
		setOpenHighlight(context, false);
		setHighlightKeyWord(context, "");
	}
}
