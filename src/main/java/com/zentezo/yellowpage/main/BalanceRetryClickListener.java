package com.zentezo.yellowpage.main;

import android.view.View;

/** Runs the failed query again. */
class BalanceRetryClickListener implements View.OnClickListener {

	private final BalanceCheckActivity activity;

	BalanceRetryClickListener(BalanceCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failLayout.setVisibility(View.GONE);
		activity.queryBalance();
	}
}
