/*
 * Turns a Base32-encoded JSON push payload into a system notification whose tap sends a broadcast
 * built for the given appId. showNotification decodes the body, reads the title, text and
 * ring/vibrate flags, builds an Intent whose extras depend on the push type, wraps it in a
 * broadcast PendingIntent and posts the notification; a decoding failure or missing required key
 * ends the call without posting. parseTaskId reuses the same decoding to read only the taskId
 * field.
 */
package com.cmcc.aoe.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知栏构建类
 */
@NBSInstrumented
public final class PushNotifier {

	/**
	 * Push type codes compared against showNotification's int type; those comparisons unbox the
	 * Integer values, so they compare numbers, not references.
	 */
	public static final Integer TYPE_PLAIN = 0;
	public static final Integer TYPE_NONE = 1;
	public static final Integer TYPE_LAUNCH = 2;
	public static final Integer TYPE_OPEN_URL = 3;
	public static final Integer TYPE_ICON = 4;
	public static final Integer TYPE_OPEN_PACKAGE = 5;
	public static final Integer TYPE_DIALOG_URL = 6;
	public static final Integer TYPE_OPEN_ACTION = 7;

	public static void showNotification(Context context, int type,
			String msgBody, String msgId, String taskId, String appId) {


		// TYPE_NONE returns before any decoding or lookup.
		if (TYPE_NONE.equals(type)) {
			return;
		}

		String title = "";
		String content = "";

		NotificationManager mManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		String infoJsonstring = null;

		try {
			// On a decode failure infoJsonstring stays null and no notification is shown.
			infoJsonstring = Base32Codec.decode(msgBody);
			Log.showTestInfo("PushTypeHandler", infoJsonstring);
		} catch (UnsupportedEncodingException e) {
			Log.showTestInfo("PushTypeHandler", "UnsupportedEncodingException" + e.getMessage());
		}
		if (infoJsonstring == null) {
			return;
		}
		try {
			JSONObject msgObj = NBSJSONObjectInstrumentation.init(infoJsonstring);

			// getString and getBoolean throw JSONException for a missing key, so title, text,
			// logo, isRing and isVibrate are all required; the final catch then logs and no
			// notification is posted.
			title = msgObj.getString("title");
			content = msgObj.getString("text");
			String logoString = msgObj.getString("logo");
			boolean isRing = msgObj.getBoolean("isRing");
			boolean isVibrate = msgObj.getBoolean("isVibrate");

			final int appIcon = AoeServiceUtil.getAppIconResId(context, appId);

			String lastCacheAppid = AoeServiceUtil.getCachedAppId(context);

			Log.showTestInfo("PushTypeHandler", "appid:" + appId);
			// A mismatch with the manifest appId, or a null appId, is only logged, and processing
			// continues.
			if (appId != null) {
				String manifestId = AoeServiceUtil.getAppIdFromManifest(context);
				if (!manifestId.equals(appId)) {
					Log.showTestInfo("PushTypeHandler", "warn====errorappid:"
							+ appId);
				}
			} else {
				Log.showTestInfo("PushTypeHandler", "warn====errorappidnull:");
			}
			// The broadcast action embeds appId, so the tap is sent to that app's receiver action.
			String action = "com.synolor.receiver.appid." + appId;

			Intent i = new Intent(action);

			i.putExtra("appId", appId);
			i.putExtra("msgId", msgId);
			i.putExtra("taskId", taskId);

			i.addFlags(32);// 0x20

			PendingIntent pi;

			Log.showTestInfo("Notification:","msgId:"+msgId);
			// TYPE_PLAIN, TYPE_ICON and any unmatched type add no pushType extra and send only the
			// three ids.
			if (type == TYPE_LAUNCH) {

				i.putExtra("pushType", TYPE_LAUNCH);

			} else if (type == TYPE_OPEN_URL) {
				String weburl = msgObj.getString("url");
				if (weburl == null) {
					return;
				}
				 i.putExtra("pushType", TYPE_OPEN_URL);
				i.putExtra("url", weburl);

			} else if (type == TYPE_OPEN_PACKAGE) {
				// TYPE_OPEN_PACKAGE needs a url and a package found for appId; if no package is
				// found, the call returns without posting.
				String downloadUrl = msgObj.getString("url");
				final String add_html_url = msgObj.optString("add_html_url");
				String packageName = AoeServiceUtil.findPackageByAppId(context,
						appId);
				if (downloadUrl == null || packageName == null) {
					Log.showTestInfo("PushTypeHandler", "===warn open appid==="
							+ appId);
					return;
				}

				i.putExtra("pushType", TYPE_OPEN_PACKAGE);
				i.putExtra("url", downloadUrl);
				i.putExtra("add_html_url_bundle", add_html_url);
				i.putExtra("package", packageName);

			} else if (TYPE_DIALOG_URL == type) {
				String downloadUrl = msgObj.getString("url");
				String dialogTitle = msgObj.getString("dialogTitle");
				String dialogMsg = msgObj.getString("dialogMsg");
				String loadTitle = msgObj.getString("loadTitle");
				String leftButton = msgObj.getString("leftButton");
				String rightButton = msgObj.getString("rightButton");


				if (downloadUrl == null) {
					return;
				}

				i.putExtra("pushType", TYPE_DIALOG_URL);
				i.putExtra("url", downloadUrl);
				i.putExtra("dialogTitle", dialogTitle);
				i.putExtra("dialogMsg", dialogMsg);
				i.putExtra("loadTitle", loadTitle);
				i.putExtra("leftButton", leftButton);
				i.putExtra("rightButton", rightButton);
			}else if(type == TYPE_OPEN_ACTION){

				// optString yields an empty string for absent keys, so url and add_html_url must
				// be present and non-empty, pkg_name falls back to the package found for appId,
				// and params and url_action may be empty.
				String url = msgObj.getString("url");
				final String add_html_url = msgObj.optString("add_html_url");
				String params = msgObj.optString("params");
				String url_action = msgObj.optString("url_action");
				String pkgName = msgObj.optString("pkg_name");

                if (TextUtils.isEmpty(pkgName)){
					pkgName = AoeServiceUtil.findPackageByAppId(context,appId);
                }

				if(TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(add_html_url)){
					Log.showTestInfo("PushTypeHandler", "=== type 7 error info not available open , appid==="
							+ appId);

					return;
				}else{

					i.putExtra("pushType", TYPE_OPEN_ACTION);
					i.putExtra("url", url);
					i.putExtra("params", params);
					i.putExtra("add_html_url_bundle", add_html_url);
					i.putExtra("pkg_name", pkgName);
					i.putExtra("url_action",url_action);

					Log.showTestInfo("PushTypeHandler", "pushType7 OPEN_ACTIVITY_OR_OPEN_URL >>> url:"+url
							+",htmlurl:"+add_html_url
							+",urlParam:"+params
							+ ",urlAction:"+url_action
							+ ",pkgNmae:"+pkgName);

				}

			}

			// reqId falls in 0 to 999 and serves as both the PendingIntent request code and the
			// notification id; FLAG_CANCEL_CURRENT replaces an existing matching PendingIntent
			// with that code.
			Integer reqId = (int) (Math.random()*1000);
			
			Log.showTestInfo("PushTypeHandler", "===notify reqid:"+reqId);
			pi = PendingIntent.getBroadcast(context, reqId, i,
					PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification = null;
			// Builder is used from API 16; older devices use the deprecated constructor.
			if (Build.VERSION.SDK_INT >= 16) {

				Notification.Builder builder = new Notification.Builder(context);

				notification = builder.setContentIntent(pi)
						.setSmallIcon(appIcon).setContentTitle(title)
						.setTicker(title).setContentText(content)
						.setAutoCancel(true)
	                    .setWhen(System.currentTimeMillis()).build();

			} else {
                long when = System.currentTimeMillis();
                notification = new Notification(appIcon, title, when);
				notification.setLatestEventInfo(context, title, content, pi);
			}

			// Sound and vibration are added to the notification defaults only when the payload
			// flags ask for them.
			if (isRing) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (isVibrate) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			notification.flags |= 0x10;

			mManager.notify(reqId, notification);

		} catch (JSONException e) {
			Log.showTestInfo("PushTypeHandler", "===make notify errr:"+e.getMessage());	
			e.printStackTrace();
		}
	}

	public static String parseTaskId(String base32Context){
		String jsonString;
		// Returns an empty string for null or empty input and for text that is not valid Base32,
		// but null when the decoded text is not JSON or has no taskId.
		if (base32Context == null || "".equals(base32Context)) {
			return "";
		}
		try {
			jsonString = Base32Codec.decode(base32Context);
		} catch (UnsupportedEncodingException e) {
			return "";
		}

		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(jsonString);
			try {
				String taskId = object.getString("taskId");
				return taskId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
}
