/*
 * Gathers device details for the SSO code: the CPU serial and Wi-Fi MAC (read by running cat in a
 * child process), network availability, a CPU ABI label, ANDROID_ID, the subscriber ID and the
 * last known location as JSON. The methods share no state. Each one takes a Context where it needs
 * a system service. Failures mostly yield a preset value, null or an empty object rather than an
 * exception.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.sim.SimFlags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONObject;

public final class DeviceInfo {
	/**
	 * get serial no from system
	 * 
	 * @return
	 */
	public static String readCpuSerial() {
		// strRet keeps its preset value when no Serial line is found or the read fails.
		String str = "", strRet = "0000000000000000";

		try {
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Scans at most 99 lines, stopping early at the end of the output or at the first line
			// containing "Serial".
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str == null)
					break;

				if (str.indexOf("Serial") >= 0) {
					// Takes everything after the first colon and trims it, so "Serial\t: 00ab"
					// gives "00ab".
					strRet = str.substring(str.indexOf(":") + 1, str.length());
					strRet = strRet.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return strRet;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is null, which counts as unavailable and is logged.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		SsoLog.info("network is inavailabe");
		return false;
    }

	/**
	 * 读取定手机的wlan信息，WlanMac
	 * @return
	 */
	public static String readWlanMac() {
		String str = "", strRet = null;
		try {
			// Returns only the first line of output, trimmed, or null if the command prints
			// nothing or reading fails.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (str != null) {
				str = input.readLine();
				if (str != null) {
					strRet = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return strRet;
	}
	public static String getSubscriberId2(Context act) {
        SimFlags.isSupported();
        if (TextUtils.isEmpty(null)) {
            return ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }
        return null;
    }
	// 获取手机CPU的型号32位或64位
	public static String getCpuAbiType() {
		// Only mips and mips64 get a named label; an ABI that matches no branch is logged and null
		// is returned.
		String abi = android.os.Build.CPU_ABI;
		String abiArchitecture = null;
		if ("".equals(abi)) {
			abiArchitecture = "";
		} else if ("armeabi".equals(abi)) {
			abiArchitecture = "";
		} else if ("armeabi-v7a".equals(abi)) {
			abiArchitecture = "";
		} else if ("mips".equals(abi)) {
			abiArchitecture = "mips32";
		} else if ("mips64".equals(abi)) {
			abiArchitecture = "mips64";
		} else if ("".equals(abi)) {
			abiArchitecture = "";
		} else if ("".equals(abi)) {
			abiArchitecture = "";
		} else {
			Log.e("", "can't get CPU_ABI... " + abi);
		}
		return abiArchitecture;
	}
	/**
	 * 获取Android手机唯一标识ANDROID_ID
	 * A 64-bit number (as a hex string) that is randomly generated on the
	 * device's first boot and should remain constant for the lifetime of the
	 * device. (The value may change if a factory reset is performed on the
	 * device.)
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	public static JSONObject getLocationJson(Context context) {
		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		JSONObject result = new JSONObject();
		// Prefers the GPS provider's last fix and falls back to the network provider's only when
		// GPS has none; no new fix is requested.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			Log.d("", "network location");
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With neither fix, the returned object is empty. put throws JSONException for a
		// non-finite value, which is printed and leaves the object partly filled.
		if (location != null) {
			try {
				result.put("latitude", location.getLatitude());
				result.put("longitude", location.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
