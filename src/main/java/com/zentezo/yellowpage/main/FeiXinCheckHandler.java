package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the query result, or the failure notice with its retry button. */
class FeiXinCheckHandler extends Handler {

	private final FeiXinCheckActivity activity;

	FeiXinCheckHandler(FeiXinCheckActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (QueryReply.show(msg.what, activity.progressDialog, activity.resultLayout, activity.failLayout)) {
			activity.phoneNumberView.setText(activity.phoneNumber);
			activity.balanceFlowView.setText(activity.balanceFlow);
			activity.balanceFlowNameView.setText(activity.balanceFlowName);
			activity.balanceFlowUnitView.setText(activity.balanceFlowUnit);
			activity.dataPackageSumView.setText(activity.dataPackageSum);
			activity.dataPackageUsedView.setText(activity.dataPackageUsed);
			activity.outOfPackageUsedView.setText(activity.outOfPackageUsed);
		}
	}
}
