/*
 * On a rebind broadcast it starts BindAOEService unless the broadcast names this app's own
 * package, so the app picked to host the service does not rebind to itself.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;

/**
 * 接收重新绑定广播 不是本应用发出的则启动BindAOEService
 * @ClassName RebindReceiver
 */
public class RebindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String receivePackage=intent.getStringExtra("package");
		Log.i("========>>", "receivePackage="+receivePackage);
		if(!receivePackage.equals(Util.getLocalPackageName(context))){
			Intent bindIntent = new Intent(context, BindAOEService.class);
	       	context.startService(bindIntent);
		}
	}

}
