/*
 * Replacements for the two WebView client setters. Each forwards to the real setter first. Then,
 * for a non-null client while the agent is started and the WebView switch is on, it attaches a
 * OneapmWebViewClientApiImpl built from a WebViewAdapterFactory adapter as the view's tag under
 * key -1. That tag also works as a marker, so a view gets at most one such object however many
 * setters run.
 */
package com.blueware.agent.android.instrumentation.webview;

import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.oneapm.agent.android.OneApmAgent;
import com.oneapm.agent.android.core.utils.FeatureSwitches;

public class WebViewInstrumentation {
    /**
     * Scope given to each ReplaceCallSite annotation, naming the platform WebView class.
     */
    final static String webViewClass = "android.webkit.WebView";

    /**
     * Replaces calls to WebView.setWebChromeClient; the real setter always runs first, also with a
     * null client, and a null view makes the whole call a no-op.
     */
    @ReplaceCallSite(scope = webViewClass)
    public static void setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        if (webView != null) {
            webView.setWebChromeClient(webChromeClient);
            if (webChromeClient != null) {
                if (OneApmAgent.isStarted() && FeatureSwitches.SWITCH_WEBVIEW) {
                    if (!(Build.VERSION.SDK_INT == VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT < VERSION_CODES.HONEYCOMB || webView.getTag(-1) != null)) {
                        webView.setTag(-1, new OneapmWebViewClientApiImpl(WebViewAdapterFactory.newWebViewAdapter(webView)));
                    }
                }
            }
        }
    }

    @ReplaceCallSite(scope = webViewClass)
    public static void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            if (webViewClient != null) {
                if (OneApmAgent.isStarted() && FeatureSwitches.SWITCH_WEBVIEW) {
                    // Attaches only on SDK levels from HONEYCOMB up, other than LOLLIPOP, and only
                    // while key -1 is empty. On SDK 19 the first call attaches and a later call
                    // finds the tag and skips. On SDK 21 nothing is attached.
                    if (!(Build.VERSION.SDK_INT == VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT < VERSION_CODES.HONEYCOMB || webView.getTag(-1) != null)) {
                        webView.setTag(-1, new OneapmWebViewClientApiImpl(WebViewAdapterFactory.newWebViewAdapter(webView)));
                    }
                }
            }
        }
    }
}
