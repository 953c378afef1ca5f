/*
 * Obtains a location fix through the Baidu LocationClient and turns it into a VelrotoLocation and
 * saved preferences. initLocationParam must run before startLocation: it creates the client,
 * registers the one inner listener and sets options such as gcj02 coordinates, full address data
 * and a network-first priority. startLocation starts the client and asks for a fix. The listener
 * then stops the client, derives the city and reports to the callback from the latest start.
 * Failures here also store isLocationed as false.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.City;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.FileUtil;
import com.velroto.superyellowpage.util.LogUtil;

/**
 * 
 * 百度相关的定位器
 * 
 */
public class LocationApiBDImpl implements LocationApi {

	private static LocationApiBDImpl instance;
	private static final String PREFS_NAME = "super_yellowpage";
	SharedPreferences prefs;
	/**
	 * One listener per singleton, registered in initLocationParam; it reads prefs, locationClient
	 * and callback from the outer object.
	 */
	private MyLocationListener locationListener = new MyLocationListener();
	LocationClient locationClient;
	private Context context;
	LocationCallback callback;

	private LocationApiBDImpl() {

	}

	public static LocationApiBDImpl getInstance() {
		if (instance == null) {
			instance = new LocationApiBDImpl();
		}
		return instance;
	}

	@Override
	public void initLocationParam(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		locationClient = new LocationClient(context.getApplicationContext());
		// The access key comes from Constant.locationKey, which the builder's locationKey setter
		// fills.
		locationClient.setAK(Constant.locationKey);
		LogUtil.e("LocationVersion", "===>>" + locationClient.getVersion());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 使用gcj02类型坐标

		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setTimeOut(10000);// 设值请求超时时间为10秒
		option.disableCache(true);// 禁止启用缓存定位 使用上一次的位置

		locationClient.setLocOption(option);
	}

	/**
	 * 开始定位
	 * 
	 * @param locationCallback
	 *            定位结果回调
	 */
	@Override
	public void startLocation(LocationCallback locationCallback) {
		if (locationCallback == null) {
			throw new IllegalArgumentException(
					"locationCallback cannot be null,please check your code!");
		}
		this.callback = locationCallback;
		// Without a network the callback fails at once; with a network but no client, or a client
		// that did not start, only a log line is written and the callback is not called.
		if (NetUtil.hasNetwork(context)) {
			if (locationClient != null) {
				locationClient.start();// 开始定位
				if (locationClient != null && locationClient.isStarted()) {
					locationClient.requestLocation();// 请求更新定位数据
				} else {
					LogUtil.e("LocationApi", "mLocationClient is not started");
				}
			} else {
				LogUtil.e("LocationApi", "mLocationClient cannot be null!");
			}
		} else {
			callback.locationFailed();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void stopLocation() {
		// Stopping a missing or unstarted client does nothing, so this can be called repeatedly.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();// 关闭定位
		}
	}

	/**
	 * 
	 * 实现定位监听回调接口
	 * 
	 * 
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result returns before the stop below, so the client stays started.
			if (location == null) {
				prefs.edit().putBoolean("isLocationed", false).commit();
				callback.locationFailed();
				return;
			}
			locationClient.stop();// 不管定位的结果如何，都应该去掉定位
			LogUtil.e("Location", "===>>" + location.toString());
			VelrotoLocation addressJson = new VelrotoLocation();
			// Example: 南京市 gives 南京; a null city or one without the 市 suffix is a failure even
			// when coordinates are present.
			if (location.getCity() != null && location.getCity().endsWith("市")) {

				String city = location.getCity().replace("市", "");
				if (ApplicationMap.getInstance().cityList == null
						|| ApplicationMap.getInstance().cityList.size() <= 0) {
					ApplicationMap.getInstance().setCityJsonStr(
							FileUtil.readCityJsonStr());
				}
				City cityid = ApplicationMap.getInstance().findCityByName(city);
				// An unknown city leaves the stored city ids and the city id on addressJson
				// unchanged, but success is still reported with the name.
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
				addressJson.setAddress(location.getAddrStr());
				addressJson.setProvince(location.getProvince());
				addressJson.setDistrict(location.getDistrict());
				addressJson.setStreetName(location.getStreet());
				addressJson.setStreetNum(location.getStreetNumber());

				LogUtil.e("Location", "===>>" + addressJson.toString());
				// Each value is committed in its own edit, so a reader can see some keys updated
				// before others.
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
				prefs.edit().putBoolean("isLocationed", false).commit();
				callback.locationFailed();
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
