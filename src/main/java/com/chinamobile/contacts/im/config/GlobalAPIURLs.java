package com.chinamobile.contacts.im.config;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.ServerUrls;

/** The API bases of the login, PIM and cloud servers (see {@link ServerUrls}). */
public class GlobalAPIURLs {

	public static String BASE_PIM_URL = ServerUrls.pimRpcUrl;
	public static String BASE_MCLOUD_URL = ServerUrls.mcloudRpcEndpoint;
	public static String BASE_CONFIG_URL = ServerUrls.CONFIG_URL;
	public static String LOGIN_URL = ServerUrls.BASE_URL + "/login/login.php";
	public static String SMS_GET_URL = ServerUrls.BASE_URL + "/login/sms_get.php";

	public static void updateUrl(Context context) {
		ServerUrls.init(context);
		BASE_PIM_URL = ServerUrls.pimRpcUrl;
		BASE_MCLOUD_URL = ServerUrls.mcloudRpcEndpoint;
	}
}
