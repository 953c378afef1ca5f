package com.zentezo.yellowpage.main;

import android.view.View;

/** Runs the failed query again. */
class FeiXinRetryClickListener implements View.OnClickListener {

	private final FeiXinCheckActivity activity;

	FeiXinRetryClickListener(FeiXinCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failLayout.setVisibility(View.GONE);
		activity.queryFeiXin();
	}
}
