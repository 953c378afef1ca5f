/*
 * Extends progress updates with two @JavascriptInterface methods that WebView JavaScript can call.
 */
package com.evledex.scanlib.interfaces.inside;

import android.webkit.JavascriptInterface;

public interface IWebSettingCallback extends IProgressListener {
    @JavascriptInterface
    void backToHostApp();

    @JavascriptInterface
    void rescanQRCode();
}
