package com.blueware.agent.android.instrumentation.webview;

import android.webkit.WebView;

import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapter;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

/** The Android 4.0+ Cordova client that also tells the agent when a page has finished. */
public class InstrumentedIceCreamCordovaWebViewClient extends IceCreamCordovaWebViewClient {

    public InstrumentedIceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewAdapter adapter = WebViewAdapterFactory.newWebViewAdapter(view);
        OneapmWebViewClientApiImpl.newApi(adapter).onPageFinished(adapter, url);
    }
}
