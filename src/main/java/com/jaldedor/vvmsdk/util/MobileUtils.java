/*
 * Static helpers that read SIM, device and subscriber details from the telephony service and check
 * whether external storage is mounted. Each telephony method fetches TelephonyManager from the
 * given Context on every call. isCMCC builds on getIMSI, classifies the result by prefix and logs
 * it through L.
 */
package com.jaldedor.vvmsdk.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 
 * 手机相关工具类
 ***/
public class MobileUtils {

	/**
	 * The private constructor keeps the class static-only.
	 */
	private MobileUtils() {
	}

	/**
	 * 获取SIM卡状态
	 */
	public static void getSimcardState(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simcardstate = telephonyManager.getSimState();
		// States not listed here match no case and log nothing.
		switch (simcardstate) {
		case TelephonyManager.SIM_STATE_ABSENT:
			L.v("无卡");
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			L.v("未知状态");
			break;
		case TelephonyManager.SIM_STATE_READY:
			L.v("良好");
			break;

		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			// 需要解锁SIM卡PUK后才可以使用
			L.v("需要PUK解锁");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			// 需要解锁SIM卡PIN后才可以使用
			L.v("需要PIN解锁");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			// 需要NetworkPIN解锁
			L.v("需要NetworkPIN解锁");
			break;
		}
	}

	/**
	 * 获取SIM卡的序列号
	 */
	public static String getSerilID(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// No fallback is applied here, unlike getIMIE, so callers get the platform value
		// unchanged.
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * 获取手机IMEI值，获取失败返回 unknown
	 */
	public static String getIMIE(Context context) {
		String strIMIE;
		TelephonyManager telemamager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		strIMIE = telemamager.getDeviceId();
		// A null or empty ID becomes "unknown", so this method never returns null or empty.
		if (TextUtils.isEmpty(strIMIE))
			strIMIE = "unknown";
		return strIMIE;
	}

	/**
	 * 获取SIM卡的国际识别码IMSI
	 * 获取失败返回 unknown
	 */
	public static String getIMSI(Context context) {
		TelephonyManager telemamager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String strIMSI = telemamager.getSubscriberId();
		if (TextUtils.isEmpty(strIMSI))
			strIMSI = "unknown";
		return strIMSI;
	}

	/**
	 * 是否是中国移动的sim卡 <br/>
	 * 46000/46002/46007/46008为移动<br/>
	 * 46001为联通 <br/>
	 * 46003为电信 <br/>
	 */
	public static boolean isCMCC(Context context) {
		boolean b = false;

		String imsi = MobileUtils.getIMSI(context);
		L.v("imsi:%s", imsi);
		// getIMSI never returns null, so this check always passes. An "unknown" IMSI matches no
		// prefix and yields false; "46001…" logs the second carrier and also returns false.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007") || imsi.startsWith("46008")) {
				L.v("中国移动");
				b = true;
			} else if (imsi.startsWith("46001")) {
				L.v("中国联通");
			} else if (imsi.startsWith("46003")) {
				L.v("中国电信");
			}
		}
		return b;
	}

	public static final int OS = 11;

	/**检查当前SD卡是否可用 */
	public static boolean isSDCardAvailable() {
		String sDstatus = Environment.getExternalStorageState();  
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		return sDstatus.equals(Environment.MEDIA_MOUNTED); 
	}
	
}
