package com.zentezo.yellowpage.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.zentezo.yellowpage.utils.CityNameUtils;

/** Offers the located city when it is not the one on the home page. */
class LocationReceiver extends BroadcastReceiver {

	private final MainActivity activity;

	LocationReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String city = intent.getStringExtra("city");
		if (!TextUtils.isEmpty(city)) {
			activity.cityName = CityNameUtils.formatCityName(city);
			activity.showLocationPrompt();
		}
	}
}
