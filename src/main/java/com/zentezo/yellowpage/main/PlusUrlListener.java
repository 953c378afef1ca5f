package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the typed address as a service page (with the service parameters). */
class PlusUrlListener implements View.OnClickListener {

	private final MoreActivity activity;

	PlusUrlListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, H5Activity.class);
		intent.putExtra("url", TestResult.input(activity));
		intent.putExtra("title", "服务页");
		intent.putExtra("urltype", H5Activity.SERVICE_URL_TYPE);
		activity.startActivity(intent);
	}
}
