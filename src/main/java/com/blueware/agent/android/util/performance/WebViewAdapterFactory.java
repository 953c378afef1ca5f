/*
 * Picks a WebViewAdapter by the view's concrete kind. It tests the platform WebView first, then
 * the com.tencent.smtt.sdk WebView, then XWalkView, and detects each optional library by class
 * name through Class.forName. A null view, or a view of none of these kinds, raises
 * IllegalArgumentException.
 */
package com.blueware.agent.android.util.performance;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

import org.xwalk.core.XWalkView;

public class WebViewAdapterFactory {
    private static <T extends View> boolean isTencentWebView(T t) {
        try {
            // The instanceof check runs only once the class is found; a missing class is swallowed
            // and reported as false.
            Class clazz = Class.forName("com.tencent.smtt.sdk.WebView");
            if (clazz != null) {
                return t instanceof WebView;
            }
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    private static boolean isInstanceOfClass(String str, Object obj) {
        try {
            Class clazz = Class.forName(str);
            if (clazz != null) {
                return clazz.isInstance(obj);
            }
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    public static <T extends View> WebViewAdapter newWebViewAdapter(T t) {
        if (t == null) {
            throw new IllegalArgumentException("params is Null");
        }
        WebViewAdapterBase webViewAdapterBase = null;
        // Platform views have the three named JavaScript interfaces removed before they are
        // wrapped.
        if (t instanceof android.webkit.WebView) {
            ((android.webkit.WebView) t).removeJavascriptInterface("searchBoxJavaBridge_");
            ((android.webkit.WebView) t).removeJavascriptInterface("accessibilityTraversal");
            ((android.webkit.WebView) t).removeJavascriptInterface("accessibility");
            webViewAdapterBase = new AndroidWebViewAdapter((android.webkit.WebView) t);
        } else if (isTencentWebView(t)) {
            webViewAdapterBase = new TencentWebViewAdapter((WebView) t);
        } else if (isInstanceOfClass("org.xwalk.core.XWalkView", t)) {
            webViewAdapterBase = new XWalkViewAdapter((XWalkView) t);
        }
        if (webViewAdapterBase != null) {
            return webViewAdapterBase;
        }
        // Reached only for a non-null view of an unrecognized type.
        throw new IllegalArgumentException();
    }
}
