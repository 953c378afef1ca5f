package com.velroto.superyellowpage.activity;

import com.velroto.superyellowpage.LocationApi$LocationCallback;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.impl.VelrotoApiFactory$LocationMode;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class VelrotoPageActivity$1 implements LocationApi$LocationCallback {
	final VelrotoPageActivity activity;

	VelrotoPageActivity$1(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void locationFailed() {
		try {
			JSONObject message = new JSONObject();
			message.put("status", 1);
			LogUtil.i(activity.TAG, "message = " + message.toString());
			if (activity.locationCallback != null) {
				activity.getWebView().loadUrl(
						"javascript:" + activity.locationCallback + "('"
								+ message.toString() + "')");
			}
			if (activity.geoCallback != null) {
				activity.getWebView().loadUrl(
						"javascript:" + activity.geoCallback + "('"
								+ message.toString() + "')");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void locationSuccess(VelrotoLocation latLngEntity) {
		LogUtil.i(activity.TAG, "success isLocation=" + activity.isLocating);

		double lat = latLngEntity.getLatitude(); // 纬度
		double lng = latLngEntity.getLongitude(); // 经度
		LogUtil.i(activity.TAG, "new lat = " + lat + " lng = " + lng);
		if (activity.locationCallback != null || activity.geoRegisterCallback != null) {
			activity.startGeoQuery(lng, lat);
		}
		if (activity.geoCallback != null) {
			JSONObject message = new JSONObject();
			try {
				message.put("status", 0);
				message.put("latitude", lat);
				message.put("longitude", lng);
				message.put("coord",
						Constant.locationmode == VelrotoApiFactory$LocationMode.YULORELOCATION ? "wgs-84"
								: "gcj-02");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.getWebView().loadUrl(
					"javascript:" + activity.geoCallback + "('"
							+ message.toString() + "')");
		}
	}
}
