package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.ThreadPoolManager;

/**
 * 黄页自身的定位：取系统最近一次的网络或GPS位置，再由黄页地址接口换成城市和地址。
 * 回调在主线程执行；stopLocation 之后到达的结果不再回调。
 */
public class LocationApiVelrotoImpl implements LocationApi {
	private Context context;
	private volatile boolean stopped;

	@Override
	public void initLocationParam(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void startLocation(final LocationCallback callback) {
		stopped = false;
		final Handler main = new Handler(Looper.getMainLooper());
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final VelrotoLocation result = locate();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (stopped) {
							return;
						}
						if (result != null) {
							callback.locationSuccess(result);
						} else {
							callback.locationFailed();
						}
					}
				});
			}
		});
	}

	private VelrotoLocation locate() {
		Location last = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
		if (last == null) {
			return null;
		}
		VelrotoLocation location = VelrotoApiFactory.createYellowPageApi(context)
				.queryAddressByGeo(last.getLongitude(), last.getLatitude(), 1000);
		if (location == null) {
			location = new VelrotoLocation();
			location.setLatitude(last.getLatitude());
			location.setLongitude(last.getLongitude());
		}
		return location;
	}

	@Override
	public void stopLocation() {
		stopped = true;
	}
}
