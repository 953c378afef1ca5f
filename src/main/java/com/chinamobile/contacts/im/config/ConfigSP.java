package com.chinamobile.contacts.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;

/**
 * Values of the remote configuration (sync.util.AppConfigureFilterByNetwork): the CPA port list,
 * the download links of recommended apps by app key and the server hosts by config key. The app's
 * requests themselves go to the one server of prefs.ServerUrls; these values are kept for the
 * screens that show them.
 */
public class ConfigSP {

	private static SharedPreferences getSP(Context context) {
		return CloudSharedPreferences.getSharedPreferences(context, "remote_config");
	}

	public static void savePortConfigure(Context context, String ports) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("cpa_port", ports));
	}

	public static String getPortConfigure(Context context) {
		return getSP(context).getString("cpa_port", "");
	}

	public static void saveAppRecommendUrl(Context context, String appKey, String url) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("recommend_" + appKey, url));
	}

	public static String getAppRecommendUrl(Context context, String appKey) {
		return getSP(context).getString("recommend_" + appKey, "");
	}

	public static void saveServerConfigUrl(Context context, String configKey, String host) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("server_" + configKey, host));
	}

	public static String getServerConfigUrl(Context context, String configKey) {
		return getSP(context).getString("server_" + configKey, "");
	}
}
