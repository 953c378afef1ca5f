package com.velroto.superyellowpage.activity;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.LogUtil;

/**
 * Turns page alerts into toasts, and closes the activity when the page reports success.
 */
final class ShopCorrectionActivity$3 extends WebChromeClient {
	
	final ShopCorrectionActivity activity;
	

	ShopCorrectionActivity$3(ShopCorrectionActivity context) {
		activity = context;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		LogUtil.e(ShopCorrectionActivity.TAG, "onJsAlert " + message);
		// An alert containing "成功" is taken as a completed submission. The toast uses the
		// application context, so it still shows after finish().
		if (message != null && message.contains("成功")) {
			activity.finish();
			activity.overridePendingTransition(VelrotoResourceMap.getAnimId(
							activity.getApplicationContext(),
							"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(
							activity.getApplicationContext(),
							"velroto_superyellowpage_back_right_out"));
			Toast.makeText(activity.getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
		} else if (message != null) {
			Toast.makeText(activity.getApplicationContext(),
					message, Toast.LENGTH_SHORT).show();
		}
		// The page's script waits until the result is resolved. Returning true suppresses the
		// native dialog.
		result.cancel();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		LogUtil.e(ShopCorrectionActivity.TAG, "onJsConfirm " + message);
		// Only logged; the default confirm dialog handles it.
		return super.onJsConfirm(view, url, message, result);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		LogUtil.e(ShopCorrectionActivity.TAG, "onJsPrompt " + url);
		// Only logged; the default prompt handling applies.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

}
