/*
 * Reads and writes a few values in the shared preference file "aoe_sp", which every method opens
 * with MODE_MULTI_PROCESS so the file is reloaded from disk when another process has changed it.
 * The heartbeat is a long saved with a synchronous commit, the connect count is only read here,
 * and the server address is stored as one JSON string that loadAoiAddress unpacks into an
 * AoiAddress.
 */
package com.cmcc.aoe.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私有变量SharedPreferences类
 */
@NBSInstrumented
public final class AoePreferences {

	private static final String KEY_HEARTRATE = "heart";
	private static final String KEY_CONNECT_COUNT = "connect_count";
	private static final String KEY_SERVER_ADDRESS = "AoiAddress";
	private static final String KEY_DEVICE_IMSI = "Device_Imsi";

	public static void saveHeartbeat(Context context, long num) {
		SharedPreferences sp = context.getSharedPreferences(
				"aoe_sp", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_HEARTRATE, num);
		// commit writes synchronously and blocks until the value is stored, unlike apply.
		editor.commit();
	}

	public static long getHeartbeat(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"aoe_sp", Context.MODE_MULTI_PROCESS);
		return sp.getLong(KEY_HEARTRATE, 0);
	}

	public static int getConnectCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"aoe_sp", Context.MODE_MULTI_PROCESS);
		return sp.getInt(KEY_CONNECT_COUNT, 0);
	}

	static AoiAddress loadAoiAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"aoe_sp", Context.MODE_MULTI_PROCESS);
		// The stored value is a JSON object whose "AoiAddress", "AoiPort" and "AoiSslPort" keys
		// are required and whose "Device_Imsi" key is optional, defaulting to empty; an absent or
		// empty value, bad JSON or a missing required key makes the method return null.
		String addressString = sp.getString(KEY_SERVER_ADDRESS, "");
		AoiAddress address = null;
		if (!TextUtils.isEmpty(addressString)) {
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(addressString);
				String deviceImsi = "";
				if (json.has(KEY_DEVICE_IMSI)) {
					deviceImsi = json.getString(KEY_DEVICE_IMSI);
				}
				String serverIp = json.getString("AoiAddress");
				int port = json.getInt("AoiPort");
				int sslPort = json.getInt("AoiSslPort");
				address = new AoiAddress(serverIp, port,
						sslPort, deviceImsi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return address;
	}
}
