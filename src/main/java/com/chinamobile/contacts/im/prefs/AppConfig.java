package com.chinamobile.contacts.im.prefs;

import android.content.Context;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * The build's switches, read by the start and by the screens, and the few app-wide values kept
 * with them.
 */
public class AppConfig {

	/** A debug build: file logging, the SDK logs, no release-only checks. */
	public static boolean isDebugMode = true;
	/** The sync-only edition, which has no agreement gate and no dialer. */
	public static boolean isSyncEnabled = false;
	public static boolean isRelease = !isDebugMode;

	/**
	 * Both false: the start compares the APK signature with the value in libcmcc (LoadingPage,
	 * OneCardShortcutMain), in every build.
	 */
	public static boolean checkSignature = false;
	public static boolean skipApkCheck = false;
	public static boolean skipStartupCheck = false;
	public static boolean skipAgreement = false;
	public static boolean keepGuideOpen = false;

	public static boolean isUpdateCheckEnabled = true;
	public static boolean isVerboseLog = false;
	public static boolean isShowCallerEnabled = true;
	public static boolean isOfflineMode = false;
	public static boolean isSkinEnabled = true;
	public static boolean isTestMode = true;
	public static boolean isCloudEnabled = false;
	public static boolean autoSyncEnabled = true;
	public static boolean syncAfterLogin = true;
	public static boolean hideShortcutSetting = false;
	public static boolean useDefaultFontScale = true;
	/** Set once the contact editor has loaded its account data. */
	public static boolean initialized = false;

	public static String appId = "";
	public static String indexUrl = ServerUrls.BASE_URL + "/wap/index.php";
	public static String downloadUrl = ServerUrls.BASE_URL + "/download/";
	public static String PLUGIN_CONFIG_URL = ServerUrls.pimRpcUrl;
	public static String FIND_URL = ServerUrls.BASE_URL + "/wap/find.php?";
	/** The helper tab loads its pages from the alternate yellow-page host. */
	public static boolean useOneUrl = false;

	public static boolean isPermissionGuideShown(Context context) {
		return SettingsPrefs.getPrefs(context).getBoolean("permission_guide_shown", false);
	}

	public static void setPermissionGuideShown(Context context, boolean shown) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit()
				.putBoolean("permission_guide_shown", shown));
	}
}
