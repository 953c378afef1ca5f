package com.blueware.agent.android.instrumentation.webview;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The agent's replaced call sites of WebView's client setters: an app that clears its clients by
 * passing null gets them cleared, as the plain setters do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewInstrumentationTest {

    @Test
    public void nullClientsClearTheOnesSetBefore() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewInstrumentation.setWebViewClient(webView, new WebViewClient());
        WebViewInstrumentation.setWebChromeClient(webView, new WebChromeClient());

        WebViewInstrumentation.setWebViewClient(webView, null);
        WebViewInstrumentation.setWebChromeClient(webView, null);

        assertNull(shadowOf(webView).getWebViewClient());
        assertNull(shadowOf(webView).getWebChromeClient());
    }
}
