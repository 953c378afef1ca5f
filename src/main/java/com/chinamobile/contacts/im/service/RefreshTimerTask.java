package com.chinamobile.contacts.im.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

/**
 * The sprite overlay's 200 ms tick: the sprite hides while one of the app's own screens is in
 * front (the app is already open) and shows again when another app or the home screen is.
 */
class RefreshTimerTask extends TimerTask {

	static final int MSG_SHOW = 1;
	static final int MSG_HIDE = 2;

	private final SpriteFloatService service;

	RefreshTimerTask(SpriteFloatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (SpriteFloatService.handler == null) {
			return;
		}
		boolean appInFront = isAppInFront(service);
		if (appInFront && SpriteFloatService.viewShown) {
			SpriteFloatService.handler.sendEmptyMessage(MSG_HIDE);
		} else if (!appInFront && !SpriteFloatService.viewShown) {
			SpriteFloatService.handler.sendEmptyMessage(MSG_SHOW);
		}
	}

	static boolean isAppInFront(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& pkg.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
