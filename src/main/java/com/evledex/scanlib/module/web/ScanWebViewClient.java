/*
 * Logs page loads and errors, gives each link navigation to UrlOverrideHandler before the
 * WebView's default handling, cancels any load that hits an SSL error, and passes the finished
 * page's title to an optional listener. Set the listener after construction, because the
 * constructor leaves it null.
 */
package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evledex.scanlib.util.Logger2;

public class ScanWebViewClient extends WebViewClient {


    private WebView webView;
    private Activity activity;
    private UrlOverrideHandler urlHandler;
    private PageTitleListener titleListener;


    public ScanWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
        // Each client builds its own URL handler from the activity passed in, so the handler
        // shares that activity's lifetime.
        urlHandler = new UrlOverrideHandler(activity);
    }


    @Override
    public void onPageFinished(WebView view, final String url) {

        Logger2.info("ScanWebViewClient", "onPageFinished: " + url);
        super.onPageFinished(view, url);

        // The title is read from the WebView after the default finish handling and is only
        // forwarded when a listener is set.
        String title = view.getTitle();
        if (titleListener != null) {
            titleListener.onTitleReceived(title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2.info("ScanWebViewClient", "onPageStarted:url " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger2.info("ScanWebViewClient", "onReceivedError errorCode: " + errorCode
                + " description:" + description
                + " failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.warn("onReceivedSslError");
        // Cancelling stops the load on every SSL error, whatever its type.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.info("ScanWebViewClient", "shouldOverrideUrlLoading url: " + url);

        // A true result means the handler dealt with the URL itself, so the WebView is told not to
        // load it.
        if (urlHandler.handleUrl(view, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 页面标题监听器
     */
    public interface PageTitleListener {

        void onTitleReceived(String title);
    }

    /**
     * A later call replaces the earlier listener, and passing null stops title callbacks.
     */
    public void setTitleListener(PageTitleListener titleListener) {
        this.titleListener = titleListener;
    }


}
