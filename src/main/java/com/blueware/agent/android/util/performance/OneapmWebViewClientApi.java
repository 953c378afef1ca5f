package com.blueware.agent.android.util.performance;

/**
 * What the agent does for one web view's client: called from the app's WebViewClient callbacks.
 */
public interface OneapmWebViewClientApi {
    void onPageFinished(WebViewAdapter webViewAdapter, String url);

    boolean shouldOverrideUrlLoading(WebViewAdapter webViewAdapter, String url);
}
