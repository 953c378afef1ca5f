package com.synolor.middle.aoi.util;

/**
 * Log of the push middle layer; it writes through the AOE push log (com.cmcc.aoe.util.Log).
 */
public final class Log {
	private Log() {
	}

	public static void d(String tag, String msg) {
		com.cmcc.aoe.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		com.cmcc.aoe.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		com.cmcc.aoe.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		com.cmcc.aoe.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		com.cmcc.aoe.util.Log.e(tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		com.cmcc.aoe.util.Log.v(tag, msg);
	}
}
