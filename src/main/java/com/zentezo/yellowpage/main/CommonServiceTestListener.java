package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the table of quick services. */
class CommonServiceTestListener implements View.OnClickListener {

	private final MoreActivity activity;

	CommonServiceTestListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MoreSvcTableActivity.class);
		intent.putExtra("serviceType", "quick");
		activity.startActivity(intent);
	}
}
