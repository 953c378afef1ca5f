package com.zentezo.yellowpage.main;

/** Refreshes the stored index and numbers once a week. */
class WeeklyUpdateTask implements Runnable {

	private final MainActivity activity;

	WeeklyUpdateTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataFiles.download(activity);
		activity.loadIndexFromFile();
		activity.cache.setWeeklyUpdateTime(System.currentTimeMillis());
	}
}
