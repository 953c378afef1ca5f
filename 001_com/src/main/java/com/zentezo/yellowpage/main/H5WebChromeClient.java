package com.zentezo.yellowpage.main;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress, lets it locate the device and pick files. */
class H5WebChromeClient extends WebChromeClient {

	private final H5Activity activity;

	H5WebChromeClient(H5Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressbar.setProgress(newProgress);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
		activity.openFileChooserImplForAndroid5(filePathCallback);
		return true;
	}
}
