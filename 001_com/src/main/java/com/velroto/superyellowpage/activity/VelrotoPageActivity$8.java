package com.velroto.superyellowpage.activity;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class VelrotoPageActivity$8 extends WebChromeClient {
	final VelrotoPageActivity activity;

	VelrotoPageActivity$8(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.i(activity.TAG, "onJsAlert message=" + message);
		activity.showAlertPopup(message, result);
		activity.pendingJsResult = result;
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		Log.i(activity.TAG, "onJsConfirm message=" + message);
		activity.showConfirmPopup(message, result);
		activity.pendingJsResult = result;
		return true;
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, 
			JsPromptResult result) {
		Log.i(activity.TAG, "onJsPrompt message=" + message);
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		Log.i(activity.TAG, "onProgressChanged newProgress=" + newProgress);
	}
}
