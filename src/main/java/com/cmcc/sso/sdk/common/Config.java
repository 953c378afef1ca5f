package com.cmcc.sso.sdk.common;

/**
 * Build settings of the SSO SDK: the environment it runs against and its version, which also
 * names the native library (libkh_<abi>-<version>.so).
 */
public final class Config {
	public enum ENV {
		DEBUG, DEVELOP, TEST, RELEASE
	}

	public static String getVersionNum() {
		return Property.VERSION_NUM;
	}
}
