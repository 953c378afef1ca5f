/*
 * Supplies the WebView's chrome callbacks. It passes page load progress to an optional
 * ScanStatusListener and answers pop-up window requests with a new WebView set up by
 * WebViewConfigurator. The two-argument constructor leaves the listener null, so progress then
 * only reaches the base class.
 */
package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evledex.scanlib.interfaces.webbridge.ScanStatusListener;
import com.evledex.scanlib.util.Logger2;

public class ScanWebChromeClient extends WebChromeClient {
    private static final String TAG = "e";
    private WebView webView;
    private Activity activity;
    private ScanStatusListener progressListener;

    public ScanWebChromeClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public ScanWebChromeClient(WebView webView, Activity activity, ScanStatusListener progressListener) {
        this(webView, activity);
        this.progressListener = progressListener;
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger2.info(TAG, "onCreateWindow");
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

        WebView newWebView = new WebView(activity);
        new WebViewConfigurator().configure(activity, newWebView);
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != progressListener) {
            // newProgress is the percentage WebView reports, from 0 to 100, passed on unchanged.
            progressListener.notifyStatus(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return true;
    }

}
