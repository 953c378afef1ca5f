package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Queries the data usage of the typed number. */
class GetFlowListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetFlowListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FlowCheckActivity.class);
		intent.putExtra("phoneNumber", TestResult.input(activity));
		intent.putExtra("title", "流量查询");
		activity.startActivity(intent);
	}
}
