package com.zentezo.yellowpage.utils;

import android.content.Context;

import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.main.AppTasks;
import com.zentezo.yellowpage.parser.IndexParser;

/** Fills the city tables from the city file fetched from the data service, when there is one. */
public class CityDataLoader {

	public static final String CITY_FILE = "asp_yp_city.txt";
	private final Context context;

	public CityDataLoader(Context context) {
		this.context = context;
		AppTasks.init(context);
	}

	public void load() {
		String json = CacheDao.getInstance(context).get(CITY_FILE);
		if (json != null && json.length() > 0) {
			new IndexParser().saveCities(json);
		}
	}
}
