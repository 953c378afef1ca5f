/*
 * Turns incoming push messages into system notifications and clears them again.
 * showOperationNotice fills placeholders in the message URL with the saved token and device id,
 * then shows a notification that opens that URL in BrowserActivity. showVoiceMailNotice shows a
 * fixed text only when the message is for the logged-in number and the voice-mail setting is on.
 * cancelAll cancels the ids held in the static map plus one fixed id, then empties the map.
 */
package com.chinamobile.contacts.im.aoe;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心通知用户方法类
 */
public class AoeNotifyUtils {

	/**
	 * Static and shared by every call. cancelAll cancels the values it holds and then clears it.
	 */
	private static HashMap<Integer, Integer> notificationIds = new HashMap<Integer, Integer>();

	public static void showOperationNotice(Context context, AoeOperationMsg msg) {

		String url = msg.url;

		// A null or empty url ends the call with no notification.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String token = ContactAccessor.getAuth(context).getToken();
		String deviceId = ApplicationUtils2.getSavedDeviceId(context);
		// String.replace swaps every match, so "x?t_flag=1&d_flag=1" becomes
		// "x?token=<token>&endpointId=<deviceId>".
		if (url.contains("t_flag=1")) {
			url = url.replace("t_flag=1", "token=" + token);
		}
		if (url.contains("d_flag=1")) {
			url = url.replace("d_flag=1", "endpointId=" + deviceId);
		}
		Logger2.info("king", "AoeNotifyUtils url " + url);
		Intent intent = BrowserActivity.createIntent(context, url, msg.title);
		NotificationHelper.getInstance(context).showNotificationWithId(intent, msg.content);
	}

	/**
	 * 展示升级的消息
	 */
	public static void showUpdateNotice(Context context, AoeUpdateMsg msg) {
		NotificationHelper.getInstance(context).showVersionUpdate(msg.content);
	}

	public static void showVoiceMailNotice(Context context, AoeMessage msg) {
		// The cast throws ClassCastException if the message is not an AoeVoiceMailMsg.
		AoeVoiceMailMsg vmMsg = (AoeVoiceMailMsg) msg;
		String mobile = vmMsg.mobile;

		// The null check on mobile comes first, so equals is never called on null.
		if (LoginPrefs.isLoggedIn(context) && mobile != null && mobile.equals(LoginPrefs.getMobile(context))
				&& SettingsPrefs.isVoiceMail(context)) {
			String content = "收到新的语音留言，点击查看";
			NotificationHelper.getInstance(context).showVoiceMail(content);
			SettingsPrefs.setRead(context, true);
		}
	}

	public static void cancelAll(Context context) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ids are copied into a list first, so the map can be cleared safely after the loop.
		ArrayList<Integer> notificationIdList = new ArrayList<Integer>();
		notificationIdList.addAll(notificationIds.values());
		// This fixed id is cancelled on every call, even when the map is empty.
		notificationIdList.add(199999);
		for (int i = 0; i < notificationIdList.size(); i++) {
			notificationManager.cancel(notificationIdList.get(i));
		}

		notificationIds.clear();
	}
}
