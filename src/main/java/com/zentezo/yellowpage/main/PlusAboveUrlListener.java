package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the typed address as a plain page. */
class PlusAboveUrlListener implements View.OnClickListener {

	private final MoreActivity activity;

	PlusAboveUrlListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, H5Activity.class);
		intent.putExtra("url", TestResult.input(activity));
		intent.putExtra("title", "网页");
		intent.putExtra("urltype", H5Activity.COMMON_URL_TYPE);
		activity.startActivity(intent);
	}
}
