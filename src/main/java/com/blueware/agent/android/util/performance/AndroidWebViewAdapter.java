package com.blueware.agent.android.util.performance;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/** The platform android.webkit.WebView. */
public class AndroidWebViewAdapter extends WebViewAdapterBase<WebView> {

    public AndroidWebViewAdapter(WebView webView) {
        super(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initSetting() {
        view.getSettings().setJavaScriptEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initJavascript(Object jsInterface, String name) {
        view.addJavascriptInterface(jsInterface, name);
    }

    @Override
    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
