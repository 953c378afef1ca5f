/*
 * On any broadcast it starts BindAOEService and passes the sender's appId extra along unchanged,
 * so a missing extra is forwarded as null.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.middle.aoi.util.Log;

/**
 * 唤醒服务广播接收
 * @ClassName WakeupAppReciever
 */
public class WakeupAppReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String appId=intent.getStringExtra("appId");
		Log.i("========>>","app wakeup........"+appId);
		Intent bindIntent = new Intent(context, BindAOEService.class);
       	bindIntent.putExtra("appId", appId);
       	context.startService(bindIntent);
	}

}
