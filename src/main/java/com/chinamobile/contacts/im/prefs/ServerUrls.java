package com.chinamobile.contacts.im.prefs;

import android.content.Context;

/**
 * The app's server addresses. They all hang off one base address, read from the system property
 * "contacts.server" (this machine's stand-in servers by default), so one setting moves them all.
 */
public class ServerUrls {

	public static final String BASE_URL = System.getProperty("contacts.server", "http://127.0.0.1:18080");
	/** The host of BASE_URL, for the servers the app reaches by host and port (the push gateway's DNS). */
	public static final String BASE_HOST = java.net.URI.create(BASE_URL).getHost();

	public static boolean isTestEnv = false;
	public static boolean isTestServer = isTestEnv;

	/** The PIM JSON-RPC 2.0 endpoint (client_id 4). */
	public static String pimRpcUrl = BASE_URL + "/pim/jsonrpc_api.php";
	public static String PIM_RPC_URL = pimRpcUrl;
	public static String pimRpcUrlLegacy = BASE_URL + "/pim/jsonrpc.php";
	public static String PIM_RPC_URL_LEGACY = pimRpcUrlLegacy;
	public static String defaultRpcUrl = pimRpcUrl;
	public static String mcloudRpcEndpoint = BASE_URL + "/mcloud/jsonrpc_api.php";
	public static String adaptationRpcUrl = BASE_URL + "/adaptation/jsonrpc_api.php";
	public static String openApiUrl = BASE_URL + "/openapi/jsonrpc_api.php";
	public static String membersUrl = BASE_URL + "/multicall/members.php?";
	public static String multitalkUrl = BASE_URL + "/multicall/multitalk.php";
	public static String storeUrl = BASE_URL + "/store/";
	public static String activityUrl = BASE_URL + "/wap/activity.php";
	public static String CONTACT_SYNC_URL = BASE_URL + "/sync/jsonrpc_api.php";
	public static String SYNC_API_URL = CONTACT_SYNC_URL;
	public static String SYNC_URL = CONTACT_SYNC_URL;
	public static String url = pimRpcUrl;
	public static String baseUrl = pimRpcUrl;
	public static String avatarBaseUrl = BASE_URL + "/avatar/";
	public static String IM_VIP_URL = BASE_URL + "/vip/jsonrpc_api.php";
	public static String VIP_URL = IM_VIP_URL;
	public static String DISTURBE_URL = BASE_URL + "/disturb/jsonrpc_api.php";
	public static String serviceInfosQueryUrl = pimRpcUrl;
	public static String LOGOUT_URL = BASE_URL + "/login/logout.php";
	public static String CONFIG_URL = BASE_URL + "/configure/jsonrpc_api.php";
	public static String VOICE_MAIL_URL = BASE_URL + "/voicemail/jsonrpc_api.php";
	public static String MAIL_REMIND_URL = BASE_URL + "/mail139/jsonrpc_api.php";
	public static String helpUrl = BASE_URL + "/wap/waphelp.php";
	public static String NOTIFY_URL = BASE_URL + "/wap/notify.php";
	public static String FEEDBACK_URL = BASE_URL + "/feedback/jsonrpc_api.php";

	/** Keeps the addresses above; a stored switch to the test servers takes effect here. */
	public static void init(Context context) {
		isTestServer = isTestEnv;
	}

	public static void switchServer(Context context) {
		isTestEnv = !isTestEnv;
		init(context);
	}
}
