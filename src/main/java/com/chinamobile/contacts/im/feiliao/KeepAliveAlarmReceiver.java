/*
 * Receives a periodic alarm broadcast and lets background work run at most once every five hours,
 * using a timestamp kept in DialerPrefs. When the interval has passed, it stores the new time and
 * puts upload, sync, ad-request and push-start tasks on the shared executor.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.openscreen.OpenScreenAdsUtils;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.CollapseLogUploader;

/**
 * 用于在后台定时执行数据的上传
 */
public class KeepAliveAlarmReceiver extends BroadcastReceiver{
	private static final String TAG = "KeepAliveAlarmReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		FeiliaoLogger.logDebug(TAG, "KeepAliveAlarmReceiver timer run");
		runMainProcess(context);
	}
	
	/**
	 * 每五小时执行
	 */
	private void runMainProcess(final Context context) {
		FeiliaoLogger.logDebug(TAG, "runMainDataProcess");
		long lastDataTime = DialerPrefs.getLastRunDataTime(context);
		long dataCurrentTime = System.currentTimeMillis();
		
		FeiliaoLogger.logDebug(TAG, "runMainDataProcess lastRuntime: "
					+ lastDataTime + " ; " + "currentTime:"+ dataCurrentTime);
		// On the first run there is no stored time, so now is saved and the gap of 0 makes the
		// check below return.
		if(lastDataTime <= 0) {
			DialerPrefs.setLastRunDataTime(context, dataCurrentTime);
			lastDataTime = dataCurrentTime;
		}
		// 5*60*60000 is 18,000,000 ms, which is five hours.
		if((dataCurrentTime - lastDataTime) < 5*60*60000) {
			return;
		}
		// The time is stored before the work is queued, so a run that fails still waits another
		// five hours.
		DialerPrefs.setLastRunDataTime(context, dataCurrentTime);
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					FeiliaoLogger.logDebug(TAG, "runMainDataProcess run");
					OfflineDataUploader.getInstance().uploadIfDue(false);
					//日志上传
					CollapseLogUploader.getInstance().uploadCollapseLog();
					//自动同步到聊天信息（云端）
					ICloudContactManager.autoSyncIfDue(context, false);
					/**
					 *
					 * @说明  请求广告
					 */
					OpenScreenAdsUtils openScreenAdsUtils = new OpenScreenAdsUtils();
					openScreenAdsUtils.requestAds();
					PushService.start(context);
				} catch (Throwable t) {
					FeiliaoLogger.logError(TAG, t.toString());
				}
			}
		};
		// The work runs on the executor rather than in onReceive, which returns right after
		// queuing it.
		Main.executor.execute(run);
	}
	
}
