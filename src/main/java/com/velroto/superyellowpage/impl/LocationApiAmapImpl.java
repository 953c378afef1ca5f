/*
 * Obtains one location fix through the Amap LocationManagerProxy and turns it into a
 * VelrotoLocation and a set of saved preferences. initLocationParam must run first to set the
 * context, preferences and location manager. startLocation then registers the shared listener and
 * posts this object on a Handler as a 10-second timeout. The first non-null fix stops updates,
 * records lastLocation and reports success or failure to the callback, and if no fix has come when
 * the timeout runs, run reports failure and stops. Because stopLocation clears the location
 * manager, each new start needs a fresh initLocationParam call.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.City;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.util.FileUtil;
import com.velroto.superyellowpage.util.LogUtil;

public class LocationApiAmapImpl implements LocationApi,Runnable {

	private static LocationApiAmapImpl instance;
	private static final String PREFS_NAME = "super_yellowpage";
	private static final String TAG = LocationApiAmapImpl.class
			.getSimpleName();
	SharedPreferences prefs;

	private Context context;
	LocationCallback callback;
	private LocationManagerProxy locationManager = null;
	/**
	 * Set by the listener on a fix and cleared by each startLocation, so run can tell a timeout
	 * apart from a finished request.
	 */
	AMapLocation lastLocation;
	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
	 * must have one, and run is executed there.
	 */
	private Handler handler = new Handler();
	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				// Stopping first removes the listener, so later fixes from the same request are
				// not reported again.
				stopLocation();
				lastLocation = location;
				VelrotoLocation addressJson = new VelrotoLocation();

				// A null city, or one not ending in 市, counts as a failed fix even when
				// coordinates are present.
				if (location.getCity() != null
						&& location.getCity().endsWith("市")) {

					// For example 杭州市 becomes 杭州, the form passed to findCityByName; every 市 in
					// the name is removed, not only the suffix.
					String city = location.getCity().replace("市", "");
					if (ApplicationMap.getInstance().cityList == null
							|| ApplicationMap.getInstance().cityList.size() <= 0) {
						ApplicationMap.getInstance().setCityJsonStr(
								FileUtil.readCityJsonStr());
					}
					City cityid = ApplicationMap.getInstance().findCityByName(
							city);
					// If the city is unknown, no city id is saved or set, but the name,
					// coordinates and address are still stored and success is still reported.
					if (cityid != null) {
						prefs.edit()
								.putInt("LocationCityId", cityid.getId())
								.commit();
						prefs.edit()
								.putInt("currentCityId", cityid.getId())
								.commit();
						addressJson.setCityId(String.valueOf(cityid.getId()));
					}
					addressJson.setCityName(city);
					addressJson.setLatitude(location.getLatitude());
					addressJson.setLongitude(location.getLongitude());
					addressJson.setProvince(location.getProvince());
					addressJson.setDistrict(location.getDistrict());
					// The street address comes from the desc entry of the extras bundle and stays
					// unset when there is no bundle.
					Bundle bundle = location.getExtras();
					if(bundle != null){
						addressJson.setAddress(bundle.getString("desc"));
					}
					prefs.edit()
							.putFloat("lat", (float) location.getLatitude())
							.commit();
					prefs.edit()
							.putFloat("lng", (float) location.getLongitude())
							.commit();
					prefs.edit().putString("currentCityName", city).commit();
					prefs.edit().putBoolean("isLocationed", true).commit();
					prefs.edit().putString("LocationCityName", city).commit();
					prefs.edit()
							.putString("addressJson", addressJson.getResponseJson())
							.commit();

					callback.locationSuccess(addressJson);
				} else {
					callback.locationFailed();
				}
			} else {
				callback.locationFailed();
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	private LocationApiAmapImpl() {

	}

	public static LocationApiAmapImpl getInstance() {
		if (instance == null) {
			instance = new LocationApiAmapImpl();
		}
		return instance;
	}

	@Override
	public void initLocationParam(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.setGpsEnable(true);
	}

	@Override
	public void startLocation(LocationCallback locationCallback) {
		if (locationCallback == null) {
			throw new IllegalArgumentException(
					"locationCallback cannot be null,please check your code!");
		}
		this.callback = locationCallback;
		if (NetUtil.hasNetwork(context)) {
			if (locationManager == null) {
				callback.locationFailed();
				return;
			}
			lastLocation = null;
			// Removes any timeout still pending from an earlier start, so only the one posted
			// below can fire.
			handler.removeCallbacks(this);
			locationManager.requestLocationUpdates(
					"lbs", 2000, 10, locationListener);
			handler.postDelayed(this, 10000);// 设置超过10秒还没有定位到就停止定位

		} else {
			callback.locationFailed();
		}

	}

	@Override
	public void stopLocation() {
		LogUtil.e(TAG, "高德停止定位");
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationManager = null;
	}

	@Override
	public void run() {
		// The timeout is quiet if a fix has arrived since the latest start, which resets lastLocation.
		if (lastLocation == null) {
			LogUtil.e(TAG, "10秒内没有定位成功，停止定位");
			callback.locationFailed();
			stopLocation();
		}
	}

}
