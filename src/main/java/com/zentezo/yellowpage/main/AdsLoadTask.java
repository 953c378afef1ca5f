package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CacheDao;

/** Fetches the adverts file for the home page. */
class AdsLoadTask implements Runnable {

	private final MainActivity activity;

	AdsLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String ads = new DataModel().getAds();
		if (ads != null) {
			CacheDao.getInstance(activity).put("ads.txt", ads);
			activity.handler.sendEmptyMessage(MainHandler.ADS_LOADED);
		}
	}
}
