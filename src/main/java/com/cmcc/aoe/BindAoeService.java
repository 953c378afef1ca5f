package com.cmcc.aoe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.aoe.sdk.AoiSDK;

/**
 * Started when the push service asks the app to bind again (RebindReceiver) or when no push
 * service runs yet: it binds the push service and registers the app, then stops.
 */
public class BindAoeService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AoiSDK.start(getApplicationContext());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
