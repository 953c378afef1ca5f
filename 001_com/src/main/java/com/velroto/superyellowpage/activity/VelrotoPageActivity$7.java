package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VelrotoPageActivity$7 extends WebViewClient {
	final VelrotoPageActivity activity;

	VelrotoPageActivity$7(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Log.i(activity.TAG, "onPageFinished url=" + url);
		if ((view != null && view.getTitle() != null && view.getTitle()
				.startsWith("http"))) {
			activity.setLoadingViewVisibility(View.GONE, "生活黄页");
		} else {
			activity.setLoadingViewVisibility(View.GONE, view.getTitle());
		}
		if (view.canGoBack()) {
			activity.notifyGoBackBtnStatus(true);
		} else {
			activity.notifyGoBackBtnStatus(false);
		}
		if (view.canGoForward()) {
			activity.notifyGoForwardBtnStatus(true);
		} else {
			activity.notifyGoForwardBtnStatus(false);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(activity.TAG, "onPageStarted url=" + url);
		activity.pageUrl = url;
		activity.setLoadingViewVisibility(View.VISIBLE, null);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.i(activity.TAG, "onReceivedError errorCode=" + errorCode);
		if ((view != null && view.getTitle() != null && view.getTitle()
				.startsWith("http"))) {
			activity.setLoadingViewVisibility(View.GONE, "生活黄页");
		} else {
			activity.setLoadingViewVisibility(View.GONE, view.getTitle());
		}
		activity.setErrorViewVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i(activity.TAG, "shouldOverrideUrlLoading url=" + url);
		// HOTLINE_DETAIL
		if (url.matches("http://\\w*?\\.yellowpage\\.example/detail/([\\s\\S]*?)")) {
			Log.i(activity.TAG, "HOTLINE_DETAIL");
			int queryStart = url.indexOf("?");
			String shopId = url.substring(url.indexOf("/detail/") + 8,
					queryStart >= 0 ? queryStart : url.length());
			Intent intent = new Intent(activity.getApplicationContext(),
					ShopDetailActivity.class);
			intent.putExtra("shopId", shopId);
			activity.startActivitySafely(intent);
		} else if (url.matches("tel:[\\S]*?")) {
			Log.i(activity.TAG, "call " + url);
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivitySafely(it);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
