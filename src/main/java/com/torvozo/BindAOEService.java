package com.torvozo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;
import com.synolor.sdk.aoi.AOEUtil;
import com.synolor.sdk.aoi.AoiCallback;

/**
 * Binds this app again to the AOE host service after the host changed or asked for it: for the
 * given "appId" (or each app id of this package) the app's registered callback class is loaded and
 * AOEUtil binds and registers anew.
 */
public class BindAOEService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appId = intent == null ? null : intent.getStringExtra("appId");
		Context ctx = getApplicationContext();
		if (appId != null) {
			rebind(ctx, appId);
		} else {
			String pkg = Util.getLocalPackageName(ctx);
			for (Versions v : VersionsDAO.getInstance(ctx).getAllVersions()) {
				if (pkg.equals(v.getPackagename())) {
					rebind(ctx, v.getAppid());
				}
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void rebind(Context ctx, String appId) {
		Log.i("========>>", "rebind AOE service for " + appId);
		AOEUtil.uBind();
		AOEUtil.getInstance(ctx, appId, loadCallback(ctx, appId));
	}

	/** The callback class the app registered for appId, or null for the default one. */
	private static AoiCallback loadCallback(Context ctx, String appId) {
		String className = PushSettingSP.readProcessorClassName(appId, ctx);
		if (className == null) {
			return null;
		}
		try {
			return (AoiCallback) Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.i("========>>", "callback " + className + " not loaded: " + e);
			return null;
		}
	}
}
