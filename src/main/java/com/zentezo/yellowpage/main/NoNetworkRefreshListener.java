package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.utils.NetworkUtils;

/** Loads the page again once the device is online. */
class NoNetworkRefreshListener implements View.OnClickListener {

	private final H5Activity activity;

	NoNetworkRefreshListener(H5Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable()) {
			activity.noNetLayout.setVisibility(View.GONE);
			activity.h5WebView.setVisibility(View.VISIBLE);
			activity.h5WebView.loadUrl(activity.currentUrl);
		}
	}
}
