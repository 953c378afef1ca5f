package com.blueware.agent.android.instrumentation.webview;

import android.webkit.WebView;

import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapter;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

/** A Cordova client that also tells the agent when a page has finished (for its page timing). */
public class InstrumentedCordovaWebViewClient extends CordovaWebViewClient {

    public InstrumentedCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewAdapter adapter = WebViewAdapterFactory.newWebViewAdapter(view);
        OneapmWebViewClientApiImpl.newApi(adapter).onPageFinished(adapter, url);
    }
}
