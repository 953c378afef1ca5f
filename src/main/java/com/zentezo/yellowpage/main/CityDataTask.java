package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.db.CityDao;
import com.zentezo.yellowpage.utils.CityDataLoader;

/** Loads the city data again and reads the province lists. */
class CityDataTask implements Runnable {

	private final ChooseCityActivity activity;

	CityDataTask(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new CityDataLoader(activity).load();
		activity.allProvinces = CityDao.getInstance(activity).getProvinces(1);
		activity.provinces = CityDao.getInstance(activity).getProvinces(0);
	}
}
