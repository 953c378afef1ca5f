package com.cmcc.sso.service.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SD card mounted or removed: logs go to the card when it is there, else to local storage; the
 * collection restarts on the new place.
 */
final class MediaMountReceiver extends BroadcastReceiver {
	private final LogServiceCore core;

	MediaMountReceiver(LogServiceCore core) {
		this.core = core;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		core.storageMode = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) ? 0 : 1;
		new LogCollectorThread(core).start();
	}
}
