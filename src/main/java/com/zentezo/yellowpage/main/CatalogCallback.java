package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.location.Location;
import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.location.CatalogLoader;

/** Keeps the device's location and announces it (with its city) to the yellow-page screens. */
class CatalogCallback implements CatalogLoader.Listener {

	static final String ACTION_LOCATION = "android.aspire.location.GET_LOCATION";

	private final MainActivity activity;

	CatalogCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(Location location, String city, String address) {
		if (location == null) {
			return;
		}
		ConfigManager.getInstance(activity).setLocation(location.getLatitude(), location.getLongitude());
		Intent intent = new Intent(ACTION_LOCATION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("lat", location.getLatitude());
		intent.putExtra("lon", location.getLongitude());
		intent.putExtra("address", address);
		intent.putExtra("city", city);
		activity.sendBroadcast(intent);
	}
}
