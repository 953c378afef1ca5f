package com.velroto.superyellowpage.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.superyellowpage.util.LogUtil;

/**
 * Drives the loading and reload views from the page lifecycle.
 */
final class ShopCorrectionActivity$2 extends WebViewClient {
	
	final ShopCorrectionActivity activity;
	

	ShopCorrectionActivity$2(ShopCorrectionActivity context) {
		activity = context;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		LogUtil.e(ShopCorrectionActivity.TAG, "intercept url:" + url);

		// A match is only logged. Every URL is loaded the same way.
		if (url.matches("http://\\w*?\\.shopdirectory\\.example/correction([\\s\\S]*?)")) {

			LogUtil.i(ShopCorrectionActivity.TAG, "CORRECTION_DETAIL");
		}
		// Loading the link here and returning true keeps navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Each new page shows the spinner and hides any earlier error view.
		activity.loadingView.setVisibility(RelativeLayout.VISIBLE);
		activity.reloadView.setVisibility(RelativeLayout.GONE);

	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		String title = view.getTitle();
		// The top bar title follows the title of the page.
		activity.titleView.setText(title);
		activity.titleView.setVisibility(TextView.VISIBLE);
		activity.loadingView.setVisibility(RelativeLayout.GONE);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		LogUtil.e(ShopCorrectionActivity.TAG, "onReceivedError");
		// A load error swaps the spinner for the reload view, whose click retries with the
		// activity's url.
		activity.loadingView.setVisibility(RelativeLayout.GONE);
		activity.reloadView.setVisibility(RelativeLayout.VISIBLE);
	}

}
