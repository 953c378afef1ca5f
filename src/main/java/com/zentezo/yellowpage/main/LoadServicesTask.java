package com.zentezo.yellowpage.main;

/** Builds the catalog's list of services and numbers off the main thread. */
class LoadServicesTask implements Runnable {

	private final NumSvcActivity activity;

	LoadServicesTask(NumSvcActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.buildServiceList(activity.catalogId);
		activity.handler.sendEmptyMessage(0);
	}
}
