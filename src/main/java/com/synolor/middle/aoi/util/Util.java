/*
 * Static helpers for the push client. They start and stop a service through an action built from
 * an app id, and read network, telephony, screen and storage state. They also send SMS, join query
 * strings, format bytes and properties, and pick the receiver that advertises the highest version.
 * The wake lock and Wi-Fi lock sit in static fields shared by all callers, so each acquire is
 * meant to be paired with its release, which clears the field.
 */
package com.synolor.middle.aoi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.synolor.client.sdk.push.db.Task;
import com.synolor.client.sdk.push.db.TaskDAO;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.protocol.IMsgConverter;
import com.synolor.middle.aoi.protocol.MsgConverter;
import com.synolor.middle.aoi.setting.PushSettingSP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Util {
	/**
	 * DBG only chooses which log tag is used.
	 */
	private final static boolean DBG = true;
	private final static String TAG = DBG ? "========>>"
			: "com.synolor.client.android.aoi.push";
	private static IMsgConverter converter = new MsgConverter();
	private static PowerManager powerManager;
	/**
	 * Static, so one lock of each kind is shared by every caller in the process; null means not
	 * held or already released.
	 */
	private static PowerManager.WakeLock wakeLock;
	private static WifiManager.WifiLock wifiLock;

	/**
	 * The service is started by implicit action, the fixed prefix plus appId; stopService builds
	 * the same action, so both must be given the same appId.
	 */
	public static void startService(Context ctx, String appId) {
		Intent i = new Intent("com.torvozo.AOESERVICE." + appId);
		ctx.startService(i);
	}

	/**
	 * Falls back to "wifi" when there is no active network or the network reports no extra info,
	 * the field where mobile data carries its APN name.
	 */
	public static String getActivateApn(Context ctx) {
		String apn = "wifi";
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService("connectivity");

		NetworkInfo ni = conManager.getActiveNetworkInfo();
		if (ni != null) {
			apn = ni.getExtraInfo();
			apn = apn != null ? apn : "wifi";
		}
		return apn;
	}

	public static void stopService(Context ctx, String appId) {
		Intent i = new Intent("com.torvozo.AOESERVICE." + appId);
		ctx.stopService(i);
	}

	public static String getLocalPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Looks up task rows for this app's package and returns the first row's app id, or an empty
	 * string when there are none.
	 */
	public static String getMyAppId(Context context) {
		List<Task> list = TaskDAO.getInstance(context).getTaskByPackage(
				getLocalPackageName(context));
		return list.size() > 0 ? list.get(0).getAppId() : "";
	}

	/**
	 * For appId "42" the action ends in ".42.LtPushMsg".
	 */
	public static String getAction(String appId) {
		String action = "com.synolor.client.sdk.aoi.action." + appId
				+ ".LtPushMsg";
		return action;
	}

	/**
	 * get IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null on devices without telephony; hasModem relies on that null.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * get Telnr
	 */
	public static String getTelNr(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		return tel;
	}

	/**
	 * @Description: get external directory
	 * @return: the external storage directory, or null if the card is not ready
	 */
	public static File getSDRootFile() {
		if (isSdCardReady()) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * @Description: is sdcard ready
	 * @return: boolean
	 */
	private static final boolean isSdCardReady() {
		String cardstatus = Environment.getExternalStorageState();
		// Only these four states count as not ready; any other state, such as checking or shared,
		// returns true.
		if (cardstatus.equals(Environment.MEDIA_REMOVED)
				|| cardstatus.equals(Environment.MEDIA_UNMOUNTABLE)
				|| cardstatus.equals(Environment.MEDIA_UNMOUNTED)
				|| cardstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return false;
		}
		return true;
	}

	/**
	 * get OS info
	 */
	public static String getOS() {
		return "Android";
	}

	/**
	 * get OS Version
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * get Model info
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * get Pa version
	 */
	public static String getPAVersion(Context context) {
		// Ignores the context and returns a fixed value.
		return "1.0";
	}

	/**
	 * get screen Width
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * get screen Height
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * @param messageStr
	 * @param smsGwNumber
	 * @Description: Send Message to AOI DNS Server
	 * @return: void
	 */
	public static void sendSMSToServer(String messageStr, String smsGwNumber)
			throws Exception {

		// The full message body is logged before sending.
		Log.i(TAG, "SEND SMS TO AOI DNS SERVER");
		Log.i(TAG, messageStr);
		sendSMS(smsGwNumber, messageStr);
	}

	private static void sendSMS(String numberStr, String messageStr)
			throws Exception {
		SmsManager smsMgr = SmsManager.getDefault();
		try{
			// No sent or delivery intents are passed, so the caller learns only of exceptions
			// thrown synchronously here.
			smsMgr.sendTextMessage(numberStr, null, messageStr, null, null);
		}catch(Exception e){
			Log.d(TAG,"sms refused by user!");
			// The caught exception is only logged as fixed text and is not chained into the new
			// one.
			throw new Exception();
		}
	}

	/**
	 * @param address
	 * @param map
	 * @Description: Join multiple parameters into a query string
	 * @return: the address with the parameters appended
	 */

	private static String getUrl(String address, Map<String, String> map) {
		// Keys and values are appended as given, in the map's iteration order. Address "a" with
		// one entry k=v yields "a?k=v", a second entry adds "&k2=v2", and an empty map returns the
		// address unchanged.
		String url = new String(address);
		if (!map.isEmpty()) {
			url += "?";
		}
		int i = 0;
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {

			String key = iter.next();
			if (i != 0) {
				url += "&";
			}
			url += key + "=" + map.get(key);
			i++;
		}
		return url;
	}

	public static boolean isProxy(Context ctx) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
					.getSystemService(ctx.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
			if (nwInfo != null) {
				String s = nwInfo.getExtraInfo();
				// Only an extra-info value equal to "cmwap", ignoring case, counts as a proxy; no
				// active network or any exception gives false.
				if (s != null && s.equalsIgnoreCase("cmwap")) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.d(TAG,
					"getActiveNetworkProxy exception:"
							+ e.getLocalizedMessage());
		}
		return false;
	}

	public static String bytesToHexString(byte[] data) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking turns a signed byte into 0..255, so -1 becomes 255 and prints "ff" rather
			// than a negative hex string.
			int v = data[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single digits, so 0x0A becomes "0a" and every byte yields exactly two
			// characters.
			if (hv.length() == 1) {
				hv = '0' + hv;
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static Properties loadProperties(String src) {
		Properties pro = new Properties();
		try {
			// StringBufferInputStream keeps only the low eight bits of each char, so text beyond
			// Latin-1 is altered before parsing.
			InputStream in = new StringBufferInputStream(src);
			pro.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pro;
	}

	/**
	 * Check the network is useable?
	 * 
	 * @param context
	 *            Application context
	 * @return true:useable
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cManager;

		NetworkInfo[] info;
		cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager == null) {
			Log.d(TAG, "NET WORK STATUS=FALSE;");
			return false;
		}
		info = cManager.getAllNetworkInfo();

		// Returns true as soon as any network reports CONNECTED; a null array, or no connected
		// network, gives false.
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Synchronized because it clears and refills the versions table, and concurrent runs would
	 * otherwise interleave deletes and inserts.
	 */
	public synchronized static String getServiceAction(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent i = new Intent("com.torvozo.AOE_VERSIONS_INFO");

		// Finds every receiver for the versions action, with metadata, so each package's version
		// and app id can be read.
		List<ResolveInfo> aoeVersionsInfo = pm.queryBroadcastReceivers(i,
				PackageManager.GET_META_DATA);
		String hightestVersionsappId = "";
		String hightestVersinons = "";

		// The table is emptied first, so afterwards it holds only receivers found in this scan.
		VersionsDAO.getInstance(context).delVersionALL();
		for (int j = 0; j < aoeVersionsInfo.size(); j++) {
			// Receivers lacking activity, application or metadata info are skipped and not
			// recorded.
			if (aoeVersionsInfo.get(j) != null
					&& aoeVersionsInfo.get(j).activityInfo != null
					&& aoeVersionsInfo.get(j).activityInfo.applicationInfo != null
					&& aoeVersionsInfo.get(j).activityInfo.applicationInfo.metaData != null) {
				Bundle bundle = aoeVersionsInfo.get(j).activityInfo.applicationInfo.metaData;

				String tmpAppId = bundle.getString("aoi_appid_key");
				String tmpVersions = bundle.getString("aoe_versions_key");
				String pk = aoeVersionsInfo.get(j).activityInfo.applicationInfo.packageName;
				VersionsDAO.getInstance(context).insert(
						new Versions(tmpVersions, pk, tmpAppId));

				// Versions compare by dot-separated parts, numeric parts by value; an empty starting
				// value lets any non-empty version win, and a receiver without the version key
				// throws here.
				if (compareVersions(tmpVersions, hightestVersinons) > 0) {
					hightestVersionsappId = tmpAppId;
					hightestVersinons = tmpVersions;
				}
			}
		}
		// Returns an empty string when no receiver qualifies; on equal versions the first one seen
		// keeps the lead.
		return hightestVersionsappId;
	}

	/**
	 * Returns a positive value when a is newer, negative when older, zero when equal. "1.10" vs
	 * "1.9" compares "10" and "9" by digit count, 2 against 1, so a wins. "01" and "1" both strip
	 * to "1" and tie. "1.2" vs "1.2.0" ties on the shared parts and returns 2 - 3 = -1.
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int k = 0; k < Math.min(pa.length, pb.length); k++) {
			int c;
			if (pa[k].matches("\\d+") && pb[k].matches("\\d+")) {
				// The lookahead keeps one digit, so "000" becomes "0" instead of empty.
				String x = pa[k].replaceFirst("^0+(?=\\d)", "");
				String y = pb[k].replaceFirst("^0+(?=\\d)", "");
				// Comparing lengths before text avoids integer parsing, so parts too long for an
				// int still compare by value.
				c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			} else {
				// If either part is not all digits, plain string order decides, so "10a" sorts
				// before "9".
				c = pa[k].compareTo(pb[k]);
			}
			if (c != 0) {
				return c;
			}
		}
		return pa.length - pb.length;
	}

	public static String getAoiServerPass(Context context) {
		// Returns null when no password is stored under that key.
		String aoiServerPass = context.getSharedPreferences(
				PushSettingSP.PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE).getString("AOI_SERVER_PASS", null);
		return aoiServerPass;

	}

	public static void acquireWakeLock(Context context, Object client) {
		// Creates and acquires only when no lock is held, so repeated calls do not stack; a failed
		// acquire is ignored and the lock object is still kept.
		if (wakeLock == null) {
			powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// The tag is the caller's canonical class name, so client must not be null.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, client.getClass()
							.getCanonicalName());
			try {
				wakeLock.acquire();
			} catch (Exception e) {

			}
		}
	}

	public static void releaseWakeLock() {
		if (wakeLock != null) {
			try {
				// The field is cleared only after a successful release, so a failed release leaves
				// it set for another attempt.
				wakeLock.release();
				wakeLock = null;
			} catch (Exception e) {
				Log.e(TAG, "release wakeLock ERR..............................");
			}
		}
	}

	public static void acquireWifiLock(Context context, Object client) {
		if (wifiLock == null) {
			WifiManager wMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wMgr.createWifiLock(client.getClass()
					.getCanonicalName());
		}
		// Unlike the wake lock, acquire runs on every call, even when the lock already exists.
		try {
			wifiLock.acquire();
		} catch (Exception e) {

		}

	}

	public static void releaseWifiLock() {
		if (wifiLock != null) {
			try {
				wifiLock.release();
				wifiLock = null;
			} catch (Exception e) {
				Log.e(TAG, "release wakeLock ERR..............................");
			}
		}
	}

	/**
	 * A null device id is taken to mean there is no modem.
	 */
	public static boolean hasModem(Context context) {
		String imei = getIMEI(context);
		return imei != null;
	}

	public static boolean isCMCCSim(String imsi) {
		// Only these two prefixes return true; the other branches fall through to false.
		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			return true;
		} else if (imsi.startsWith("46001")) {
			// China Unicom
		} else if (imsi.startsWith("46003")) {
			// China Telecom
		}
		return false;
	}

	public static boolean getRunningAppProcessInfo(Context ctx) {
		ActivityManager mActivityManager = (ActivityManager) ctx
		        .getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
		        .getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
			// indexOf above 0 needs ":aoe" after the first character of the name, as in a process
			// name that follows a package name.
			if (appProcessInfo.processName.indexOf(":aoe") > 0) {
				return true;
			}
		}
		return false;
	}

}
