package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.utils.CityDataLoader;

/** Fetches the city list once and stores it for the city picker. */
class RemoteSyncTask implements Runnable {

	private final MainActivity activity;

	RemoteSyncTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String cities = new DataModel().getCityData();
		if (cities != null) {
			CacheDao.getInstance(activity).put(CityDataLoader.CITY_FILE, cities);
			new CityDataLoader(activity).load();
			activity.cache.setCityDataSynced(true);
		}
	}
}
