package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the table of nearby services. */
class ServiceTestListener implements View.OnClickListener {

	private final MoreActivity activity;

	ServiceTestListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MoreSvcTableActivity.class);
		intent.putExtra("serviceType", "near");
		activity.startActivity(intent);
	}
}
