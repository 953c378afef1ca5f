package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the catalog's list once it is built. */
class ActivityHandler extends Handler {

	private final NumSvcActivity activity;

	ActivityHandler(NumSvcActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.adapter.notifyDataSetChanged();
	}
}
