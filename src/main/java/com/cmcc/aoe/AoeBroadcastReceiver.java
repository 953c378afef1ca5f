/*
 * Turns broadcasts sent to the push service into state-machine events, task cleanup or a service
 * stop. Each call first returns early when the manifest network-state setting reads "n" and the
 * init flag is 0. Otherwise the action is tested against a series of independent if blocks, and
 * only the block whose string equals the action does any work. Most blocks end in
 * StateHolder.stateMachine.setServiceState, which changes the global state that AoeMessageHandler
 * also reads. The receiver holds the owning AoeService for its context, clock, package name and
 * stopSelf.
 */
package com.cmcc.aoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.business.ReportLogFile;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;

final class AoeBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "AoeService";

	/**
	 * Owning service. It supplies appContext and currentTime, and its package name is the one the
	 * packname extras are compared with.
	 */
	final AoeService service;
	
	AoeBroadcastReceiver(AoeService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Both conditions must hold for the early return. With the setting at "n" but a nonzero
		// init flag, broadcasts are still handled.
		if ("n".equals(AoeServiceUtil.getAoeNetworkState(context)) && AoiPushSetting.readAoiInit(context) == 0) {
			Log.showTestInfo(TAG,
					"AndroidManifest aoe_network_state config===" + AoeServiceUtil.getAoeNetworkState(context));
			Log.showTestInfo(TAG, "AndroidManifest aoe_network_state is disabled...");
			return;
		}
		final String action = intent.getAction();
		if ("com.synolor.aoe.sms.reconnection".equals(action)) {
			Log.showTestInfo(TAG, "Receive SMS reconnection action");
			
			// While the gateway data connection is open, an SMS reconnection only triggers a
			// message sync. During gateway registration it is ignored. In any other state, the
			// current network availability is sent as an event.
			if (StateHolder.stateMachine.getCurrentState().getBusinessModule() == AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
				Log.showTestInfo("SMSWakeupReceiver", "prepare to write wakeup time to report...");
				Log.showTestInfo(TAG, "===DATA_SMS_RECEIVED---==isopen");
				AoiSDK.syncMessage(service.appContext);
			} else if (StateHolder.stateMachine.getCurrentState().getBusinessModule() == AoiEvent.AOI_GW_REGING) {
				Log.showTestInfo(TAG,
						"datasms receive ,bstate:" + StateHolder.stateMachine.getCurrentState().getBusinessModule());
			} else {
				if (NetworkUtil2.isNetworkAvailable(service.appContext)) {
					Log.showTestInfo(TAG, "Receive SMS reconnection,network is available");
					StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
				} else {
					Log.showTestInfo(TAG, "Receive SMS reconnection,network is unavailable");
					StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
				}
			}

		}
		
		
	    if ("com.synolor.aoe.prod.wakeupsys.timeout".equals(action)) {
	        Log.showTestInfo(TAG, "Receive the heartbeat timeout");
	        final String appid = intent.getStringExtra("com.synolor.aoe.prod.wakeupsys.timeout");
	        String packname = intent.getStringExtra("com.synolor.aoe.bundlekey.packname");
	        // A mismatched package name is only logged, and the timeout is still processed.
	        if (!service.getPackageName().equals(packname))
				Log.showTestInfo(TAG, "warn errorpack:" + packname);

			// The gateway alarm is cancelled and the task removed only when a task for this appid
			// exists. AOI_GW_REG_TIMEOUT is raised either way.
			if (AppRegistry.getInstance(service.appContext).getTask(appid) != null) {
				AoiGwConnection.instance.alarmHelper.cancel();
				AppRegistry.getInstance(service.appContext).removeTask(appid);
			}
			StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
		}

		if ("com.synolor.aoe.dns.sleep".equals(action) || "com.synolor.aoe.pass.sleep".equals(action)
		        || "com.synolor.aoe.nocard.sleep.closed".equals(action)) {
			Log.showTestInfo(TAG, "Receive sleep close action");
			final String packname = intent.getStringExtra("com.synolor.aoe.bundlekey.packname");
			if (!service.getPackageName().equals(packname))
				Log.showTestInfo(TAG, "warn sleep pack errr:" + packname);
			// All three sleep-end actions restart the flow as if the network had just become
			// available.
			StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
		}
		if ("com.synolor.aoe.prod.wakeupsys.allregtimeout".equals(action)) {
			Log.showTestInfo(TAG, "Receive All Reg timeout");
	        final String appid = intent.getStringExtra("com.synolor.aoe.prod.wakeupsys.allregtimeout");
	        final String packname = intent.getStringExtra("com.synolor.aoe.bundlekey.packname");
	        if (!service.getPackageName().equals(packname))
				Log.showTestInfo(TAG, "warn timeout pack:" + packname);

			if (AppRegistry.getInstance(service.appContext).getTask(appid) != null) {
				AppRegistry.getInstance(service.appContext).removeTask(appid);
				// Unlike the heartbeat timeout above, this path never cancels the alarm. It raises
				// the timeout only when a task was removed and the data connection is not already
				// open.
				if (StateHolder.stateMachine.getCurrentState().getBusinessModule() != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
					StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
				}
			}
		}

        // ACTION_TIME_TICK arrives once a minute, so with an exact minute match the log cleanup
        // runs at most once in each hour equal to pushBaseDelay or pushRetryBase.
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            service.currentTime.setToNow();
            final int hour = service.currentTime.hour;
            final int minute = service.currentTime.minute;
            if (hour == AoeService.pushBaseDelay || hour == AoeService.pushRetryBase) {
                if (minute == AoeService.jitter) {
                    ReportLogFile.cleanupIfFull();
                }
            }
        }
        
		if ("com.synolor.aoe.sendMessage".equals(action)) {
		}

		// The stop is honoured only when the target package equals this service's own package
		// name. Any other target is logged and ignored.
		if ("com.torvozo.action.TO_STOP_AOESERVICE".equals(action)) {
			String appid = intent.getStringExtra("aoe_close_target_package");
			final String pkgName = service.getPackageName();
			if (pkgName.equals(appid)) {
				Log.showTestInfo(TAG, "stopself:" + service.getPackageName());
				service.stopSelf();
			} else {
				Log.showTestInfo(TAG, "#Error# stop:" + appid);
			}
		}
	}
}
