/*
 * Builds the device registration JSON-RPC payload and posts it to the AOI endpoint on a shared
 * thread pool, then reports the outcome to a single listener. A post counts as successful only
 * when the response's result code is 1. A successful registration is saved in shared preferences
 * before the listener is called. Device identifiers are read only with the READ_PHONE_STATE
 * permission and are cached in the singleton after they are first read.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.icloud.im.aoe.mode.AoiMessage;
import com.chinamobile.icloud.im.permission.AoeClient;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Report AOI registration and binding info to the server
 * 
 *
 */
@NBSInstrumented
public class AoiManager {

	public static final String ENDPOINTREQUEST_REG = "aoiEndpointRequest_reg";// 注册上报key
	public static final String ENDPOINTREQUEST_BIND = "aoiEndpointRequest_bind"; // 绑定上报key
	private static AoiManager instance;

	private static final String TAG = "Caiyun AoiManager";
	private String mac = "";
	private String deviceId = "";
	private String imei = "";
	private String imsi = "";

	private String action;
	String postData;
	private OnAoiListener listener;
	/**
	 * Shared cached pool, so several posts can run at the same time.
	 */
	public static ExecutorService mExecutor = Executors.newCachedThreadPool();
	private Context mContext;

	private AoiManager(Context context) {
		mContext = context;
	}

	/**
	 * Only one listener is held; registering again replaces the earlier one.
	 */
	public void registListener(OnAoiListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		this.listener = null;
	}

	/**
	 * The context from the first call is kept for the life of the process.
	 */
	public static AoiManager getInstance(Context context) {
		if (instance == null)
			instance = new AoiManager(context);
		return instance;
	}

	/***
	 * Callback result
	 * 
	 *
	 */
	public interface OnAoiListener {
		public void onAoiResult(String action, boolean result);
	}

	public void aoiPost(final String action, final String in_postData) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				int i = 5;
				boolean parseSuccess = false;
				// Up to five attempts, with a 5-second pause after each null response, including
				// the last. Four nulls followed by a reply give four pauses. Any non-null response
				// ends the loop, even one that fails to parse.
				while (i-- > 0) {
					result = SyncHttpClient.requestStringWithBody(mContext, AOEConfig.getPostUrl(), in_postData);
					if (result != null) {
						parseSuccess = parseResult(result);
						break;
					}

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				boolean success = parseSuccess;
				if (success && action.equals(ENDPOINTREQUEST_REG)) {
					SharedPreferences preferences = AOEHelperUtils.getSharedPreferences(mContext, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS);
					preferences.edit().putString("query_reg_status", "status_success").commit();
				}
				// The listener is called on the pool thread, not on the caller's thread.
				if (listener != null)
					listener.onAoiResult(action, success);
			}
		});

	}

	private boolean parseResult(String result) {
		boolean success = false;
		AoiMessage aoiMessage = AoiJSONParser.parserResult(result);
		int resultCode = aoiMessage.getResultCode();
		if (resultCode == 1)
			success = true;

		return success;
	}

	/**
	 * Report the mobile terminal parameters
	 * 
	 * @param version
	 *            Version number
	 * @param from
	 *            Channel number
	 */
	public void doRegsister(String version, String from, AoeClient.AoeCallback callback) {
		// Registers without a token.
		doRegister(null, version, from, callback);
	}

	public void doRegister(String aoi_token, String version, String from, AoeClient.AoeCallback callback) {
		try {
			// 判断权限
			String requestArray[] = { "android.permission.READ_PHONE_STATE" };
			boolean permission = AoeClient.checkPermission(mContext, requestArray[0], 0);
			if (permission) {
				JSONObject registerobj = getRegisterAoiJsonObj(aoi_token, version, from);
				// getRegisterAoiJsonObj always returns a JSONObject, so the instrumented toString
				// branch is the one used.
				String body = (registerobj instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) registerobj) : registerobj.toString();
				aoiPost(ENDPOINTREQUEST_REG, body);
				// A null argument means the permission is present and the post was only queued,
				// not completed. Without the permission, the callback gets the missing permission
				// name and nothing is sent.
				if (callback != null)// 已经获取到权限
					callback.onResult(null);
			} else {
				if (callback != null)
					callback.onResult(requestArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getRegisterAoiJsonObj(String aoi_token, String version, String from) {
		// 判断权限
		String requestArray[] = { "android.permission.READ_PHONE_STATE" };
		boolean permission = AoeClient.checkPermission(mContext, requestArray[0], 0);
		if (permission) {
			if (TextUtils.isEmpty(deviceId))
				deviceId = AOEHelperUtils.getUUID(mContext);

			// The IMSI is fetched only in the same pass as the IMEI, so once an IMEI is cached,
			// the IMSI is not read again.
			if (TextUtils.isEmpty(imei)) {
				try {
					imei = AOEHelperUtils.getIMEI(mContext);
					TelephonyManager telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					imsi = telephonyManager.getSubscriberId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Shape: {"id","jsonrpc":"2.0","method":"device/reg","params":{...}}. The fields mac,
		// device_id, imei and imsi are always present and may be empty. client_id is fixed at "4".
		JSONObject mainObject = new JSONObject();
		JSONObject paramObject = new JSONObject();
		try {
			mainObject.put("id", AOEHelperUtils.generateString(4));
			mainObject.put("jsonrpc", "2.0");
			mainObject.put("method", "device/reg");
			paramObject.put("mac", mac);
			paramObject.put("device_id", deviceId);
			paramObject.put("imei", imei);
			paramObject.put("imsi", imsi);
			paramObject.put("brand", Build.BRAND);
			paramObject.put("model", Build.MODEL);
			paramObject.put("os_version", Build.VERSION.RELEASE);
			paramObject.put("client_id", "4");
			// The token, channel and version fields are added only when non-empty.
			if (!TextUtils.isEmpty(aoi_token))
				paramObject.put("aoi_token", aoi_token);

			if (!TextUtils.isEmpty(from))
				paramObject.put("from", from);

			if (!TextUtils.isEmpty(version))
				paramObject.put("version", version);

			paramObject.put("sdk_version", ContactSyncManager.getSdkVersion());
			mainObject.put("params", paramObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainObject;
	}

}
