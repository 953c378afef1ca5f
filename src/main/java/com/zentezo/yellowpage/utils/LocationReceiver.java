package com.zentezo.yellowpage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Answers the page's location request with an announced location. */
class LocationReceiver extends BroadcastReceiver {

	private final BrowserHandle handle;

	LocationReceiver(BrowserHandle handle) {
		this.handle = handle;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handle.onResultGetLocation(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0),
				intent.getStringExtra("address"));
	}
}
