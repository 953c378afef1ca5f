package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the balance, or the failure notice with its retry button. */
class BalanceCheckHandler extends Handler {

	private final BalanceCheckActivity activity;

	BalanceCheckHandler(BalanceCheckActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (QueryReply.show(msg.what, activity.progressDialog, activity.resultLayout, activity.failLayout)) {
			activity.balanceView.setText(activity.balanceText);
		}
	}
}
