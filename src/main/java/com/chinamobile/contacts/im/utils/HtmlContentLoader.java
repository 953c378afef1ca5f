/*
 * Loads a page in an offscreen WebView and, when the page finishes, runs a script that sends the
 * page's markup back through a JavaScript bridge to the caller's LoadCallback. Links and redirects
 * the page tries to follow are not loaded.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlContentLoader {

    /**
     * Static and shared: each loadHtml call replaces it, so a load still in flight reports to the
     * most recent caller's callback.
     */
    private static LoadCallback callback;

    public interface LoadCallback {
        void onContentLoaded(String html);
    }

    /**
     * Invoked from page JavaScript, which on Android runs on a WebView background thread rather
     * than the UI thread.
     */
    private static class SourceBridge {
        @JavascriptInterface
        public void getSource(String html) {
            Logger2.debug("LoadHtmlContentUtils", html);
            if (callback != null)
                callback.onContentLoaded(html);
        }
    }

    public static void loadHtml(Context context, String url, LoadCallback cb_) {
        callback = cb_;
        WebView webView = new WebView(context);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The name load_content must match window.load_content in the script run from
        // onPageFinished.
        webView.addJavascriptInterface(new SourceBridge(), "load_content");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.debug("LoadHtmlContentUtils", "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.debug("LoadHtmlContentUtils", "onPageFinished");
                // Wraps the html element's inner markup in head tags and passes it as one string
                // to getSource, on every finished page.
                view.loadUrl("javascript:window.load_content.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading any link or redirect it is asked
                // to follow.
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
