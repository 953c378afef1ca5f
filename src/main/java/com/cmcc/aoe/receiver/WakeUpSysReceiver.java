/*
 * Handles two internal broadcasts. The wakeupsys action schedules a HeartbeatTask on StateHolder's
 * executor, which runs cleanupDisconnect on the current gateway connection if one exists. The
 * nocard sleep action sets the service state from the current network availability and then sends
 * a sleep-closed broadcast to this package alone. It is skipped while the current state's business
 * module is AOI_GW_DATA_CONNECTION_OPEN.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;

public class WakeUpSysReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String appid = intent
				.getStringExtra("com.synolor.aoe.prod.wakeupsys");
		String action = intent.getAction();
		String pkgName = intent.getStringExtra("com.synolor.aoe.bundlekey.packname");
		Log.showTestInfo("WakeUpSysReceiver", "onReceive action :" + action + ",appid:" + appid + ",cur" + context.getPackageName());
		// A package mismatch is only logged, and handling continues either way.
		if (!context.getPackageName().equals(pkgName)) {
			Log.showTestInfo("WakeUpSysReceiver","warn packError:"+pkgName);
		}
		if ("com.synolor.aoe.prod.wakeupsys".equals(action)) {
			// The static instance is read once into a local, so the null check and the task see
			// the same object.
			AoiGwConnection gwc = AoiGwConnection.instance;
			if( gwc != null ){
				Log.showTestInfo("WakeUpSysReceiver", "onReceive send heart");
				StateHolder.executor.execute(new HeartbeatTask(this, gwc));
			}else{
				Log.showTestInfo("WakeUpSysReceiver", "onReceive send heart===error gw null");
			}
		}else if("com.synolor.aoe.nocard.sleep".equals(action) ){
			Log.showTestInfo("WakeUpSysReceiver", "onReceive nocard sleep" + context.getPackageName());
			// An open gateway data connection is left as it is, and only the network states are
			// set here.
			if(StateHolder.stateMachine.getCurrentState().getBusinessModule() != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN){  //Only set state netavailble or nonet
				if(NetworkUtil2.isNetworkAvailable(context)){
					StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
					Log.showTestInfo("WakeUpSysReceiver", "setstate netyes=======");
				}else{
					Log.showTestInfo("WakeUpSysReceiver", "setstate netno=======");
					StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
				}
				Log.showTestInfo("WakeUpSysReceiver", "onReceive sendbroadto=======" + context.getPackageName());
				Intent in = new Intent("com.synolor.aoe.nocard.sleep.closed");
				// setPackage limits delivery to receivers inside this package.
				in.setPackage(context.getPackageName());
				context.sendBroadcast(in);
			}else{
				Log.showTestInfo("WakeUpSysReceiver", "state conopen=======");
			}
			
		}
	}
}
