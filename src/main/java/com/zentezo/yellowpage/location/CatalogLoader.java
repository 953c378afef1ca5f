package com.zentezo.yellowpage.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zentezo.yellowpage.main.AppTasks;

import java.util.List;
import java.util.Locale;

/**
 * Finds where the device is: the newest last-known fix of the location providers, and its city and
 * address when the geocoder can name them. The answer goes to the listener on the calling thread;
 * a null location when there is no fix or no permission.
 */
public class CatalogLoader {

	public interface Listener {
		void onLocation(Location location, String city, String address);
	}

	private final Listener listener;

	private CatalogLoader(Listener listener) {
		this.listener = listener;
	}

	public static CatalogLoader load(Listener listener) {
		return new CatalogLoader(listener);
	}

	public void start() {
		Context context = AppTasks.getContext();
		Location best = null;
		if (context != null) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			try {
				for (String provider : lm.getProviders(true)) {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				}
			} catch (SecurityException e) {
				best = null;
			}
		}
		String city = null;
		String address = "";
		if (best != null && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					city = list.get(0).getLocality();
					address = list.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
			}
		}
		listener.onLocation(best, city, address == null ? "" : address);
	}
}
