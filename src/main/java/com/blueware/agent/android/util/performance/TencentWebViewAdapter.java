package com.blueware.agent.android.util.performance;

import com.tencent.smtt.sdk.WebView;

/** Tencent's X5 web view (com.tencent.smtt.sdk.WebView). */
public class TencentWebViewAdapter extends WebViewAdapterBase<WebView> {

    public TencentWebViewAdapter(WebView webView) {
        super(webView);
    }

    @Override
    public void initSetting() {
        view.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initJavascript(Object jsInterface, String name) {
        view.addJavascriptInterface(jsInterface, name);
    }

    @Override
    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
