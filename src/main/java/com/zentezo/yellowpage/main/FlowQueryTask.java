package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;

/** Asks the data service for the data usage of the screen's number; the reply is read on its own thread. */
class FlowQueryTask implements Runnable {

	private final FlowCheckActivity activity;

	FlowQueryTask(FlowCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dataModel = new DataModel();
		String reply = activity.dataModel.getFlow(activity.phoneNumber);
		if (reply == null) {
			activity.mainHandler.sendEmptyMessage(QueryReply.FAILED);
		} else {
			activity.startQueryThread(reply);
		}
	}
}
