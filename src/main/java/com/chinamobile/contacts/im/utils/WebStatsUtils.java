package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.webkit.WebView;

import com.chinamobile.contacts.im.prefs.ServerUrls;

/**
 * Page statistics of the web views of the splash and the message pop-up: the hidden web view
 * loads the statistics page of the page code, tagged with the app version, when online.
 */
public class WebStatsUtils {

	public static void reportWebView(WebView webView, String pageCode, Context context) {
		if (webView == null || !ApplicationUtils2.isNetworkAvailable(context)) {
			return;
		}
		webView.loadUrl(ServerUrls.BASE_URL + "/wap/stat.php?page=" + pageCode + "&version="
				+ ApplicationUtils2.getVersionName(context));
	}

	public static void trackWebView(WebView webView, String pageCode, Context context) {
		reportWebView(webView, pageCode, context);
	}
}
