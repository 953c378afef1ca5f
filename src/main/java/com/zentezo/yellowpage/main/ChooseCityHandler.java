package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the province list again once the city data has changed. */
class ChooseCityHandler extends Handler {

	private final ChooseCityActivity activity;

	ChooseCityHandler(ChooseCityActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.cityAdapter != null) {
			activity.cityAdapter.notifyDataSetChanged();
		}
	}
}
