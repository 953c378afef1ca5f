package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.zentezo.yellowpage.utils.CityNameUtils;

/** Loads web links in the page, dials tel: links and hands other links to the apps that open them. */
class H5WebViewClient extends WebViewClient {

	final H5Activity activity;

	H5WebViewClient(H5Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			CityNameUtils.dial(activity, url.substring(4));
			return true;
		}
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.mInLoad = true;
		activity.progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.mInLoad = false;
		activity.progressbar.setVisibility(View.GONE);
	}
}
