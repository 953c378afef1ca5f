package com.zentezo.yellowpage.utils;

/** Hands the location to the page on its thread. */
class PostResultRunnable implements Runnable {

	private final BrowserHandle handle;

	PostResultRunnable(BrowserHandle handle) {
		this.handle = handle;
	}

	@Override
	public void run() {
		handle.mWebView.loadUrl("javascript:javaScriptCallBack('" + BrowserHandle.JS_ACTION_GET_LOCATION + "',"
				+ BrowserHandle.LocationString + ")");
	}
}
