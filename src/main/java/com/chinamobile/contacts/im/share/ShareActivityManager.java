/*
 * Talks to the PIM JSON-RPC server about share activities. syncActivityStatus posts a batch of two
 * requests on Main.executor, one for the activity list and one for plugin configuration. It stores
 * the replies in DialerPrefs, SettingsPrefs, LoginPrefs and SettingManager. requestActivityInfo
 * reads the saved activity back, checks its end date, the daily check and the saved id, then posts
 * an act request and may open the share dialog. The static shouldCheck flag gates that second path
 * and is cleared by any failed gate or non-null reply.
 */
package com.chinamobile.contacts.im.share;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享活动管理
 */
@NBSInstrumented
public class ShareActivityManager {
	private static ShareActivityManager instance;
	private Context context;
	/**
	 * Static, so every instance shares it; once false, requestActivityInfo returns without work,
	 * and nothing in this class sets it back to true.
	 */
	public static boolean shouldCheck = true;
	private final String tag = "king";

	public ShareActivityManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the context by keeping getApplicationContext(), so no Activity is
	 * retained; later calls ignore their argument.
	 */
	public static ShareActivityManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareActivityManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 同步活动信息
	 */
	public void syncActivityStatus() {
		if (!LoginPrefs.isLoggedIn(context)) {
			return;
		}
		// The network call and the parsing run on the shared executor, so the caller returns at
		// once.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray json = buildActivityListRequest();
				// 请求中含有会话信息，不写入日志
				Logger2.error(tag, "data1 request built");
				// Any exception below, such as a missing result object or key, is caught at the
				// end of run and stops the loop; prefs written before it keep their new values.
				try {
					String resultNet = SyncNetwork.postRequest(context, new String[]{
							ServerUrls.pimRpcUrl, NBSJSONArrayInstrumentation.toString(json)});
					Logger2.debug(tag, "GlobalAPIURLs.BASE_PIM_URL resultNet " + ServerUrls.pimRpcUrl + resultNet);
					String activityId = "";
					String pluginId = "";
					// Reply items are matched by the ids this batch sent. type was put as the
					// string 1 or 2, and Android's JSONObject.getInt converts numeric strings, so
					// both entries are recognised. If both ids were equal, the activity branch at
					// the first comparison would win.
					for (int x = 0; x < json.length(); x++) {
						JSONObject j = json.getJSONObject(x);
						if (j.getInt("type") == 1) {// 活动feature
							activityId = j.getString("id");
						} else if (j.getInt("type") == 2) {// 插件configration
							pluginId = j.getString("id");
						}
					}
					JSONArray a1 = NBSJSONArrayInstrumentation.init(resultNet);
					if (resultNet != null) {
						for(int i=0;i<a1.length();i++){
							JSONObject a = a1.getJSONObject(i);
							if(a.getString("id").equals(activityId)){
								if (!a.isNull("error")) {
									a.optJSONObject("error");
									Logger2.error(tag, resultNet);
								} else {
									// Only the first activity's id is kept; an empty or missing
									// activities array saves an empty list and an empty id.
									JSONArray infoArray = a.optJSONObject("result").optJSONArray("activities");
									if (infoArray == null) {
										infoArray = new JSONArray();
									}
									String resultStr = NBSJSONArrayInstrumentation.toString(infoArray);
									DialerPrefs.setShareInfo(context, resultStr);
									long currentTime= System.currentTimeMillis();
									DialerPrefs.setShareTime(context, currentTime);
									String actId = infoArray.length() > 0 ? infoArray.getJSONObject(0).optString("id") : "";
									SettingsPrefs.setActId(context,actId);
								}
							}else if(a.getString("id").equals(pluginId)){
								if (!a.isNull("error")) {
									a.optJSONObject("error");
									Logger2.error(tag, resultNet);

								} else {
									JSONObject result = a.optJSONObject("result");
									String imsflag = "0";
									// Only the exact value on maps to 1, and anything else maps to
									// 0, so ims on with vContactAH off gives para {1, 0}. A
									// missing key makes getString throw, which ends the run in the
									// catch before anything below is saved.
									if (result.getString("ims") != null && result.getString("ims").equals("on")) {
										imsflag = "1";
									} else {
										imsflag = "0";
									}
									String vnet = "0";
									if (result.getString("vContactAH") != null && result.getString("vContactAH").equals("on")) {
										vnet = "1";
									} else {
										vnet = "0";
									}
									String[] para = new String[]{imsflag, vnet};
									String[] keys = new String[]{"ims_flag", "vnet_flag"};
									// keys, valueType and para line up by index: ims_flag takes
									// imsflag and vnet_flag takes vnet, both declared as Integer.
									Class[] valueType = new Class[]{Integer.class, Integer.class};

									// The setting item change is saved before the login flags, so
									// it is already applied even if saveValues does not complete.
									SettingManager.getInstance().setItemVisible(9, true);
									SettingManager.getInstance().saveConfig();
									
									LoginPrefs.saveValues(context,keys, valueType,
											para);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求活动信息
	 */
	public void requestActivityInfo() {
		if (!LoginPrefs.isLoggedIn(context)) {
			return;
		}
		
		// Every gate that fails clears shouldCheck, so a stale activity, a false daily check or a
		// missing saved id stops all later calls from checking.
		if (shouldCheck) {
			if (!isActivityValid(context)) {
				shouldCheck = false;
				return;
			}
			String shareId = SettingsPrefs.getActId(context);
			if (!ApplicationUtils2.recordDailyCheck(context)|| TextUtils.isEmpty(shareId) ) {
				shouldCheck = false;
				return;
			}
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					String jsonRequest = buildActivityRequest();
					// 请求中含有会话信息，不写入日志
					Logger2.debug(tag, "jason data built");
					try {
						String resultNet = SyncNetwork.postRequest(context, new String[] { ServerUrls.pimRpcUrl, jsonRequest });
						// Only a non-null reply clears the flag; a null reply leaves it set, so a
						// later call can try again under the same gates.
						if (resultNet != null) {
							shouldCheck = false;
						}
						Logger2.debug(tag, "resultNet " + resultNet);
						// This is a plain substring test, so any reply whose text contains error,
						// in a key or in a value, takes this path and is only logged.
						if (resultNet != null && resultNet.contains("error")) {
							NBSJSONObjectInstrumentation.init(resultNet).optJSONObject("error");
							Logger2.error(tag, resultNet);
						} else {
							JSONObject ret = null;
						if (resultNet!=null)
							ret = NBSJSONObjectInstrumentation.init(resultNet).optJSONObject("result");
						// The dialog opens only when result.status is the string 1 and a saved
						// activity list exists; it is started from the stored application context.
						if (resultNet!=null&& "1".equals(ret.optString("status"))) {
								String info = DialerPrefs.getShareInfo(context);
								if (!TextUtils.isEmpty(info)) {
									context.startActivity(ShareDialogActivity.createIntent(context, ""));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * 构造参与活动的请求
	 */
	private String buildActivityRequest() {
		JSONObject json = new JSONObject();
		try {
			json.put("jsonrpc", "2.0");
			JSONObject params = new JSONObject();
			json.put("method", "user/activity/act");
			// A random id from ApplicationUtils2; the reply to this single request is not matched
			// against it.
			json.put("id", ApplicationUtils2.randomNumberString(2));
			params.put("session", ContactAccessor.getAuth(context).getSession());
			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			params.put("from", ApplicationUtils2.getMobileChannel(context));
			params.put("version", ApplicationUtils2.getVersionName(context));
			String activity = SettingsPrefs.getActId(context);
			// A fixed activity id is used when none is saved at build time; requestActivityInfo
			// already refuses an empty id, so this matters only if the pref is emptied in between.
			if(!TextUtils.isEmpty(activity)) {
				params.put("activity_id", activity);
			}
			else {
				params.put("activity_id", "2014shenzhen");
			}
			json.put("params", params);
			return NBSJSONObjectInstrumentation.toString(json);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 活动查询及插件配置请求
	 */
	private JSONArray buildActivityListRequest() {
		JSONArray array = new JSONArray();
		try {
			JSONObject req_activity = new JSONObject();
			// type is a local tag rather than a JSON-RPC field; syncActivityStatus reads it back
			// from this array to learn which id belongs to which request.
			req_activity.put("type", "1");
			req_activity.put("jsonrpc", "2.0");
			JSONObject params = new JSONObject();
			req_activity.put("method", "user/activity/get");
			req_activity.put("id", ApplicationUtils2.randomNumberString(2));
			params.put("session", ContactAccessor.getAuth(context).getSession());
			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			params.put("from", ApplicationUtils2.getMobileChannel(context));
			params.put("version", ApplicationUtils2.getVersionName(context));
			req_activity.put("params", params);

			SyncInfo syncInfo = ContactAccessor.getAuth(context);
			JSONObject pluginObj = JSONObjectFactory.getInstance().createPluginConfig(syncInfo,
					ApplicationUtils2.getVersionName(context), null);
			pluginObj.put("type", "2");

			array.put(req_activity);
			array.put(pluginObj);
			return array;
		} catch (Exception e) {
			e.printStackTrace();
			// An empty array makes the posted batch empty and leaves both ids in
			// syncActivityStatus as empty strings.
			return new JSONArray();
		}
	}

	/**
	 * 活动信息是否还有效
	 */
	private boolean isActivityValid(Context context) {
		String info = DialerPrefs.getShareInfo(context);
		if (info != null) {
			JSONArray array;
			try {
				array = NBSJSONArrayInstrumentation.init(info);
				// Only the first stored activity is checked; a null pref, an empty array or
				// malformed JSON all end in false.
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					String endTime = obj.optString("end_time");
					long current = System.currentTimeMillis();
					SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
					// end_time is compared as text with today's date in yyyy-MM-dd form. Equal
					// text gives 0, so an activity ending today counts as ended. Today's date
					// followed by a time is longer, so it compares greater and counts as valid. A
					// missing end_time becomes an empty string and gives false. java.sql.Date is a
					// java.util.Date, so format accepts it.
					if (endTime.compareTo(d.format(new Date(current))) > 0) {// 活动未结束
						return true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;
	}
}
