/*
 * Reads the Wi-Fi MAC address and combines it with the current time into digest strings through
 * SHA256Util with "SHA-256". The time helpers give either epoch milliseconds or Timestamp text.
 */
package com.synolor.middle.aoi.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.sql.Timestamp;

public class WifiUtil {
	public static String getWifiMacAddr(Context context) {
		String macAddress = null;
		WifiManager wm = (WifiManager) context
		        .getSystemService(Context.WIFI_SERVICE);
		// A missing Wi-Fi service or connection info leaves the result null.
		WifiInfo info = (null == wm ? null : wm.getConnectionInfo());
		if (null != info) {
			macAddress = info.getMacAddress();
		}
		System.out.println("mac:" + macAddress);
		return macAddress;
	}

	public static String getCurrentTime() {
		long cTime = System.currentTimeMillis();

		return Long.toString(cTime);
	}

	public static String getWifiMacAndTimestamp(Context context) {
		// getWifiMacAddr runs twice, so the address is read and printed twice. The result is null
		// when no address is available. The appended Timestamp text has the form yyyy-mm-dd
		// hh:mm:ss.fffffffff.
		String summary = getWifiMacAddr(context) != null ? getWifiMacAddr(context)
		        + getCurrentTimestamp() : null;
		return summary;

	}

	public static String getCurrentTimestamp() {
		long cTime = System.currentTimeMillis();
		Timestamp ts = new Timestamp(cTime);
		return ts.toString();
	}

	public static String getWifiMacSummary(Context context) {
		// A null from getWifiMacAndTimestamp is passed straight to SHA256Util.encrypt.
		String sum = SHA256Util.encrypt(getWifiMacAndTimestamp(context),"SHA-256");
		return sum;
	}

	public static String getMacSummary(Context context) {
		// String concatenation turns a null address into the text "null", so there is always input
		// to digest.
		String sum = SHA256Util.encrypt(getWifiMacAddr(context)
		        + System.currentTimeMillis(),"SHA-256");
		return sum;
	}
}
