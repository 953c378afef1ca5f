package com.evledex.scanlib.interfaces.web;

import com.evledex.scanlib.interfaces.webbridge.WebScanBridge;

/** A scan web screen: the page's JS bridge (WebScanBridge) and the page's load progress. */
public interface WebViewListener extends WebScanBridge {
    void onProgressChanged(int progress);

    /** The chrome client reports load progress as the bridge's status. */
    @Override
    default void notifyStatus(int status) {
        onProgressChanged(status);
    }
}
