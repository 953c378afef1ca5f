package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the tabs and their pages once they are built. */
class PageHandler extends Handler {

	private final NumSvcPageActivity activity;

	PageHandler(NumSvcPageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.updateTabs();
		activity.initPager();
	}
}
