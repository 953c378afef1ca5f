/*
 * Reacts to a wake-up data SMS by decoding its hex payload into an appid and saving a report, then
 * wakes the push service. If some package already runs the service, a reconnection broadcast goes
 * out, and when this app is private, every app from queryByConfig(false) gets a rebind. Otherwise,
 * and only with the network up, the private apps are rebound, all apps are synced, and either the
 * first configured app or this package is rebound. The broadcast is aborted at the end so
 * lower-priority receivers do not get it.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cmcc.aoe.business.ReportWriter;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.VersionDao;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.HexUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;
import com.cmcc.aoe.util.SmsParser;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接收网关通过短信下发的唤醒信息
 * 短信内容为十六进制编码的 appid，收到后唤醒服务和应用
 */
public class SMSWakeupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int pid = android.os.Process.myPid();
		Log.showTestInfo("SMSWakeupReciever",
				"on receive wake up message SMS port = 16860" + ",p:" + pid
						+ "," + context.getPackageName());
		// Other actions skip decoding but still go through the wake-up logic below.
		if ("android.intent.action.DATA_SMS_RECEIVED".equals(intent.getAction())) {
			String UserData = SmsParser.readSmsContent(intent);

			if (!TextUtils.isEmpty(UserData)) {
				try {
					// The payload is hex text, for example "3132" becomes the bytes 0x31 0x32,
					// which decode as UTF-8 to the appid "12".
					byte[] userdt = HexUtil.hexToBytes(UserData);
					UserData = new String(userdt, "utf-8"); // UTF-8 To
															// String
					Log.showTestInfo("SMSWakeupReciever", "ap:" + UserData);

					AppInfo2 currentApp = AppInfoManager.getInstance(context).getAppInfo(UserData);
					String appName = (currentApp != null) ? currentApp.appName : "";
					// Unlike the other receivers, this report has only code "04" and a timestamp,
					// with no message id.
					String report = ReportWriter.joinWithSeparator(
							"04",
							new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date(System.currentTimeMillis())));
					if (!"".equals(report))
						ReportWriter.saveReport(UserData, appName, report);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.showTestInfo("SMSWakeupReciever",
							"SMS Wakeup Data is parse error...");
				}
			}
		} else {
			Log.showTestInfo("SMSWakeupReciever", "ingnore handdata");
		}

		boolean isPrivate = AoeServiceUtil.isAoePrivate(context);

		// A non-empty package name means some app already hosts the running service.
		if(!TextUtils.isEmpty(AoeServiceUtil.getRunningServicePackage(context) ) ) {
			//service exists 
			Log.showTestInfo("SMSWakeupReciever", "=====hasrun=public");
			Intent in = new Intent("com.synolor.aoe.sms.reconnection");
	    	if (Build.VERSION.SDK_INT >= 12)
	    		in.setFlags(0x00000020);// FLAG_INCLUDE_STOPPED_PACKAGES, also reach stopped apps
			context.sendBroadcast(in);
			if (isPrivate){
				Log.showTestInfo("SMSWakeupReciever", "======curprivete:"+ context.getPackageName());
				wakeupPrivateApps(context);
			}else{
				Log.showTestInfo("SMSWakeupReciever", "======noprivete:"+ context.getPackageName());
			}
		}else {
			// No service is running, so the wake-up is attempted only when the network is
			// available.
			if (NetworkUtil2.isNetworkAvailable(context)) {
				wakeupPrivateApps(context);
				Log.showTestInfo("SMSWakeupReciever", "Network availble,check Service..");
				
				AoeServiceUtil.syncAllApps(context);
				List<AoeAppInfo> cAppList = VersionDao.getInstance(context)
						.queryByConfig(true);
				// Only the first entry of the configured list is considered.
				if (cAppList.size() > 0) {
					if (cAppList.get(0).packageName.equals(AoeServiceUtil.getAppPackageName(context))) {
						// These early returns also skip abortBroadcast at the end, so the SMS
						// keeps propagating when gateway info or the passkey is missing.
						if( AoiPushSetting.readAoiGwInfo(context) == null){
							Log.showTestInfo("SMSWakeupReciever", " gwinfo null");
							return;
						}
						if( AoiPushSetting.readAoiGwPasskey(context) == null){
							Log.showTestInfo("SMSWakeupReciever", " gwpassinfo null");
							return;
						}
						AoeServiceUtil.sendRebindBroadcast(context,
								cAppList.get(0).packageName, "smswakepuk01");
					} else {
						// wake up current app
						Log.showTestInfo("SMSWakeupReciever",
								"towakeup=== ignore117 ");
						// The last argument is a tag string that differs for each wake-up path.
						AoeServiceUtil.sendRebindBroadcast(context,
								context.getPackageName(), "smswakepuk02");
					}
			
				} else {
					Log.showTestInfo("SMSWakeupReciever",
							"warn=== why？ignore118 ");
				}
			} else {
				Log.showTestInfo("SMSWakeupReciever",
						"Network is no,ingnore");
			}
			
		}
		this.abortBroadcast();
	}

	/**
	 * Sends a rebind to every package in the list from queryByConfig(false). An empty list sends
	 * nothing.
	 */
	private static void wakeupPrivateApps(Context context) {
		List<AoeAppInfo> cAppList = VersionDao.getInstance(context)
				.queryByConfig(false);
		for (int i = 0; i < cAppList.size(); i++) {
			AoeServiceUtil.sendRebindBroadcast(context, cAppList.get(i).packageName,"smswakeprivate");
		}
	}
}
