package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the data usage, or the failure notice with its retry button. */
class FlowCheckHandler extends Handler {

	private final FlowCheckActivity activity;

	FlowCheckHandler(FlowCheckActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (QueryReply.show(msg.what, activity.progressDialog, activity.resultLayout, activity.failLayout)) {
			activity.residualFlowView.setProgress(activity.progress, activity.residualFlow);
			activity.dataPackageSumView.setText(activity.dataPackageSum);
			activity.dataPackageUsedView.setText(activity.dataPackageUsed);
			activity.outOfPackageUsedView.setText(activity.outOfPackageUsed);
		}
	}
}
