package com.zentezo.yellowpage.main;

import android.view.View;

/** Opens the recharge service "充流量". */
class FlowPayClickListener implements View.OnClickListener {

	private final FlowCheckActivity activity;

	FlowPayClickListener(FlowCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ServiceOpener.openByName(activity, "充流量", "secondpage");
	}
}
