package com.zentezo.yellowpage.main;

/** Builds the catalog's tab pages off the main thread. */
class LoadPageServicesTask implements Runnable {

	private final NumSvcPageActivity activity;

	LoadPageServicesTask(NumSvcPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.buildServiceList(activity.catalogId);
		activity.handler.sendEmptyMessage(0);
	}
}
