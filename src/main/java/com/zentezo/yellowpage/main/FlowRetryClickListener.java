package com.zentezo.yellowpage.main;

import android.view.View;

/** Runs the failed query again. */
class FlowRetryClickListener implements View.OnClickListener {

	private final FlowCheckActivity activity;

	FlowRetryClickListener(FlowCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failLayout.setVisibility(View.GONE);
		activity.queryFlow();
	}
}
