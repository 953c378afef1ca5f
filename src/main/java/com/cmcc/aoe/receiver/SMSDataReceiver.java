/*
 * Turns an incoming SMS broadcast into a tap-to-open notification for this app. onReceive passes
 * the intent to handleSmsPdus, which rebuilds SmsMessage objects from the "pdus" extra, joins
 * their user data, decodes it as UTF-8 and splits it on '|' into appid, msgid, title, content,
 * type and an optional url. A notification is posted only when the appid equals the manifest's
 * appid. Its pending broadcast carries the fields under the action that SMSNotifyReceiver handles,
 * and a report row is then saved through ReportWriter.
 */
package com.cmcc.aoe.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.cmcc.aoe.business.ReportWriter;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收命令下发的短信内容
 * USERDATA 按 UTF-8 解码，数据格式为：appid|msgid|title|content|type|url
 * 各字段用|分割
 */
public class SMSDataReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Log.showTestInfo("SMSDataReceiver", "on Receiveerrr");
			return;
		}
		Log.showTestInfo("SMSDataReceiver", "on Receive:" + intent.toString()
				+ "," + context.getPackageName());
		handleSmsPdus(context, intent);
	}

	private static void handleSmsPdus(Context context, Intent intent) {
		String regMsgId = null;
		String regMsgTitle = null;
		String regMsgContent = null;
		String striptVersion = null;
		String msgUrl = null;
		String appid = null;
		Object[] objs = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[objs.length][];
		for (int i = 0; i < objs.length; i++) {
			pduObjs[i] = (byte[]) objs[i];
		}
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		String UserData = null;
		ByteArrayOutputStream userDataBytes = new ByteArrayOutputStream();
		// Each pass appends one segment and decodes the whole buffer again, so a multi-byte UTF-8
		// character split across two segments still decodes correctly, and after the loop UserData
		// holds the full message.
		for (int i = 0; i < pduCount; i++) {
			try {
				// UTF-8 To String, over the bytes of all segments so far
				byte[] part = msgs[i].getUserData();
				userDataBytes.write(part, 0, part.length);
				UserData = new String(userDataBytes.toByteArray(), "UTF-8");
				Log.showTestInfo("SMSDataReceiver", "SMS UserData is:"
						+ UserData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String[] data = null;
		if (UserData != null) {
			// The bar is escaped because split takes a regex, and trailing empty fields are
			// dropped. For example, "1|2|t|c|3" gives appid 1, msgid 2 and type 3 and leaves
			// msgUrl null, while "1|2|t|c" has only four fields and sets nothing.
			data = UserData.split("\\|");
			if (data != null && data.length > 4) {
				appid = data[0];
				regMsgId = data[1];
				regMsgTitle = data[2];
				regMsgContent = data[3];
				striptVersion = data[4];
				if (data.length > 5) {
					msgUrl = data[5];
				}
			}
			// With fewer than five fields appid stays null, so only the error log below runs.
			if (appid != null) {
				if (AoeServiceUtil.getAppIdFromManifest(context).equals(appid)) {
					Intent in = new Intent();
					in.setAction("com.torvozo.action.SMSNotify");
					in.putExtra("appid", appid);
					in.putExtra("msgid", regMsgId);
					in.putExtra("type", striptVersion);
					in.putExtra("url", msgUrl);
					NotificationManager nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int mIconId = AoeServiceUtil
							.getAppIconResId(context, appid);
					Notification notification = new Notification(mIconId,
							regMsgTitle, System.currentTimeMillis());
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// The request code is a random number from 0 to 999. FLAG_CANCEL_CURRENT
					// cancels an existing matching pending intent, so when two messages draw the
					// same code, only the newer one's extras stay live.
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(
									context,
									Integer.valueOf((int) (Math.random() * 1000)),
									in, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.setLatestEventInfo(context, regMsgTitle,
							regMsgContent, pendingIntent);

					// The notification id is drawn separately, also from 0 to 999. A repeated id
					// replaces the notification already shown under it.
					nm.notify(Integer.valueOf((int) (Math.random() * 1000)),
							notification);

					// 增加上报包
					AppInfo2 currentApp = AppInfoManager.getInstance(context).getAppInfo(appid);
					String appName = (currentApp != null) ? currentApp.appName : "";
					// The fields are code "07", the current time as yyyyMMddHHmmss and the msgid.
					// The report is saved only when the joined result is non-empty, and appName
					// falls back to "" when the registry has no entry.
					String report = ReportWriter.joinWithSeparator(new String[] {
							"07",
							new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date(System.currentTimeMillis())),
							regMsgId });

					if (!"".equals(report))
						ReportWriter.saveReport(appid, appName, report);
					return;
				}
				Log.showTestInfo("SMSDataReceiver", "appid nomatch:" + appid);
				return;
			}
			Log.showTestInfo("SMSDataReceiver", "appid errr:" + appid);
			return;
		}
	}

}
