package com.velroto.superyellowpage.activity;

import android.os.Message;

import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.util.LogUtil;

final class VelrotoPageActivity$4 extends Thread {
	final VelrotoPageActivity activity;
	private final double longitude;
	private final double latitude;

	VelrotoPageActivity$4(VelrotoPageActivity activity,
			double longitude, double latitude) {
		this.activity = activity;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public final void run() {
		if (activity.yellowPageApi == null) {
			activity.yellowPageApi = VelrotoApiFactory
					.createYellowPageApi(activity.getApplicationContext());
		}
		VelrotoLocation velrotoLocation = activity.yellowPageApi
				.queryAddressByGeo(longitude, latitude,
						activity.locationType);
		LogUtil.i(activity.TAG, "address = " + velrotoLocation);
		Message msgAddressResult = Message.obtain();
		msgAddressResult.what = 14;
		msgAddressResult.obj = velrotoLocation;
		activity.handler.sendMessage(msgAddressResult);
	}
}
