/*
 * Gives web page JavaScript three @JavascriptInterface methods: rescan, pass JSON data and return
 * to the host app. It also inherits the status callback from ScanStatusListener.
 */
package com.evledex.scanlib.interfaces.webbridge;

import android.webkit.JavascriptInterface;

/**
 * 提供给H5调用的方法.
 */
public interface WebScanBridge extends ScanStatusListener {

    @JavascriptInterface
    void rescanQRCode();

    @JavascriptInterface
    void interactData(String json);

    @JavascriptInterface
    void backToHostApp();
}
