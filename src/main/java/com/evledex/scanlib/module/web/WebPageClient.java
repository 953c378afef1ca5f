package com.evledex.scanlib.module.web;


/** The page events a scan web screen hears from its WebViewClient. */
public interface WebPageClient {

    interface Callback extends ScanWebViewClient.PageTitleListener {
        void onPageTitleChanged(String title);

        @Override
        default void onTitleReceived(String title) {
            onPageTitleChanged(title);
        }
    }
}
