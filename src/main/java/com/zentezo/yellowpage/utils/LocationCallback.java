package com.zentezo.yellowpage.utils;

import android.location.Location;
import com.zentezo.yellowpage.location.CatalogLoader;

/** Answers the page's location request with the device's location. */
class LocationCallback implements CatalogLoader.Listener {

	private final BrowserHandle handle;

	LocationCallback(BrowserHandle handle) {
		this.handle = handle;
	}

	@Override
	public void onLocation(Location location, String city, String address) {
		if (location != null) {
			handle.onResultGetLocation(location.getLatitude(), location.getLongitude(), address);
		}
	}
}
