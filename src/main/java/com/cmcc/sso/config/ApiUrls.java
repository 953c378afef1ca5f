/*
 * Builds the SSO server URLs by appending fixed paths to one shared static base address. setServer
 * replaces that base and the service code for all later calls.
 */
package com.cmcc.sso.config;

/**
 * <p>
 * 请求Url集合
 * </p>
 */
public final class ApiUrls {

	/** sso server的地址 */
	private static String baseUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/sso";

	/** 业务代码,切换服务器时可一并设置 */
	public static String serviceCode = "106500000";

	/**
	 * The client version is appended as a path segment, unencoded.
	 */
	public static String getVersionQueryUrl(String clientVersion) {
		return new StringBuilder(baseUrl).append("/client/queryVersion/")
				.append(clientVersion).toString();
	}

	public static String getCkRequestUrl() {
		return new StringBuilder(baseUrl).append("/client/ckRequest")
				.toString();
	}

	public static String getUserManageUrl() {
		return new StringBuilder(baseUrl).append("/client/userManage")
				.toString();
	}

	public static String getAuthRequestUrl() {
		return new StringBuilder(baseUrl).append("/client/authRequest")
				.toString();
	}
	public static String getAppPsdQueryUrl() {
		return new StringBuilder(baseUrl).append("/client/queryAppPsd")
				.toString();
	}

	public static String getSynLifeTimeUrl() {
		return new StringBuilder(baseUrl).append("/client/synLifeTime")
				.toString();
	}

	public static String getUpgradeQueryUrl() {
		return new StringBuilder(baseUrl).append("/client/queryUpgrade")
				.toString();
	}

	public static String getServiceCode() {
		return serviceCode;
	}

	/**
	 * Returns a fixed 2000; callers supply the unit.
	 */
	public static short getTimeout() {
		return 2000;
	}

	public static void setServer(String host, String serviceCode) {
		baseUrl = "http://" + host;

		ApiUrls.serviceCode = serviceCode;
	}

	public static String getClientVersion() {
		String version = "ANDIDMP-ANDROIDV2.4.0.9_RELEASE";
		return version.substring(16, version.indexOf("_"));
	}
}
