/*
 * Handles the broadcast sent when the user taps an SMS notification posted by SMSDataReceiver. A
 * type of "3" opens the url in a browsable view activity, and any other type starts this package's
 * launch intent. In both cases a report with code "08", the current time and the msgid is saved
 * for the appid. Any exception, such as a null url reaching Uri.parse, is caught and only logged,
 * so no report is saved after a failed start.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cmcc.aoe.business.ReportWriter;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSNotifyReceiver extends BroadcastReceiver {

	/**
	 * A single static formatter shared by every call. It produces yyyyMMddHHmmss timestamps for
	 * the report.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	@Override
	public void onReceive(Context context, Intent inten) {
		try {
			String action = inten.getAction();
			// Any other action is ignored without a report.
			if ("com.torvozo.action.SMSNotify".equals(action)) {
				Log.showTestInfo("SMSWakeupReciever",
						"on Receive SMSNotify action"
								+ context.getPackageName());
				String appid = inten.getStringExtra("appid");
				String messageId = inten.getStringExtra("msgid");
				String strippingVersion = inten.getStringExtra("type");
				String url = inten.getStringExtra("url");

				if ("3".equals(strippingVersion)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// With no component set, the system resolves the activity from the action, the
					// data uri and the BROWSABLE category.
					intent.setComponent(null);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					PackageManager pm = context.getPackageManager();

					context.startActivity(pm
							.getLaunchIntentForPackage(context.getPackageName()));
				}

				// 默认应用信息
				AppInfo2 currentApp = AppInfoManager.getInstance(context).getAppInfo(appid);
				String appName = (currentApp != null) ? currentApp.appName : "";
				String report = ReportWriter.joinWithSeparator(new String[] {
						"08",
						dateFormat.format(new Date(System.currentTimeMillis())),
						messageId });
				if (!"".equals(report))
					ReportWriter.saveReport(appid, appName, report);
			}

		} catch (Exception e) {
			Log.showTestInfo("SMSWakeupReciever",
					"Exception:" + e.getMessage());
		}
	}
}
