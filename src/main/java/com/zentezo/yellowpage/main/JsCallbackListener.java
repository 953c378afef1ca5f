package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the typed address of a page that calls the JS interface. */
class JsCallbackListener implements View.OnClickListener {

	private final MoreActivity activity;

	JsCallbackListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, H5Activity.class);
		intent.putExtra("url", TestResult.input(activity));
		intent.putExtra("title", "JS接口");
		intent.putExtra("urltype", H5Activity.COMMON_URL_TYPE);
		activity.startActivity(intent);
	}
}
