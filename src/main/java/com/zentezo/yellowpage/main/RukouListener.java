package com.zentezo.yellowpage.main;

import android.view.View;

/** Opens the recharge service "充流量". */
class RukouListener implements View.OnClickListener {

	private final MoreActivity activity;

	RukouListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ServiceOpener.openByName(activity, "充流量", "secondpage");
	}
}
