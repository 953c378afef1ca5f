package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CacheDao;

/** Fetches the index and numbers files, stores their data and lets the home page show it (the shipped index when offline). */
class IndexLoadTask implements Runnable {

	private final MainActivity activity;

	IndexLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataFiles.download(activity);
		activity.loadIndexFromFile();
		activity.handler.sendEmptyMessage(MainHandler.READ_FROM_CACHE_SUCCESS);
	}
}
