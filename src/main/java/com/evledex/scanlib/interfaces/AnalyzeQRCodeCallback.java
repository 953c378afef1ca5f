/*
 * Receives a QR decoding outcome: the decoded text, or a bare failure.
 */
package com.evledex.scanlib.interfaces;

public interface AnalyzeQRCodeCallback {
    void onSuccess(String qrcodeValue);

    void onFailed();
}
