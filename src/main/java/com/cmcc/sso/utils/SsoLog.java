/*
 * Thin wrappers that send a message to the Android log at debug, info, warn or error level, all
 * under the tag CMCC_SSO.
 */
package com.cmcc.sso.utils;

import android.util.Log;

/** 
 * @description 日志生成类
 *
 */
public final class SsoLog {
	public static void debug(String log) {
		Log.d("CMCC_SSO", log);
	}
	public static void info(String log) {
		Log.i("CMCC_SSO", log);
	}
	public static void warn(String log) {
		Log.w("CMCC_SSO", log);
	}
	public static void error(String log) {
		Log.e("CMCC_SSO", log);
	}
}
