package com.d.a.storage;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client that tells the SDK when a tracked page has finished loading.
 */
class WebViewBridge extends WebViewClient {
    interface WebViewCallback {
        void onPageLoaded(WebView webView, String url, WebViewBridge bridge);
    }

    private final WebViewCallback callback;

    WebViewBridge(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageLoaded(view, url, this);
    }
}
