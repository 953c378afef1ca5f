package com.zentezo.yellowpage.main;

import android.content.DialogInterface;
import com.zentezo.yellowpage.statistics.StatisticsLogger;

/** Switches the home page to the located city. */
class CityChangeConfirmListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	CityChangeConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cityNameView.setText(activity.cityName);
		activity.cache.setCityName(activity.cityName);
		StatisticsLogger.logCityChange("firstpage", null, activity.cityName);
	}
}
