package com.zentezo.yellowpage.main;

/** The page's web client after a load was stopped: not loading until the next page starts. */
class StopLoadingWebViewClient extends H5WebViewClient {

	StopLoadingWebViewClient(H5Activity activity) {
		super(activity);
		activity.mInLoad = false;
	}
}
