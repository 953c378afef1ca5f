package com.evledex.scanlib.core;

import android.app.Activity;

import com.evledex.scanlib.scan.ScanResultHandler;
import com.google.zxing.Result;

/**
 * What the scan screen does with a decoded code, through the SDK's result handling
 * (ScanResultHandler: the host app's interception, address check, login and scene flows), told
 * back to the screen as text, address, error, login or finish.
 */
public class ResultHandler {

    public interface Callback {
        void onLoginRequired();

        void onError(String message);

        /** An address to open: its safety verdict (UrlSafetyStatus type) and the address. */
        void onUrlResult(String status, String url);

        void onTextResult(String text);

        void onFinish();
    }

    private final ScanResultHandler handler;

    public ResultHandler(Activity activity, final Callback callback) {
        handler = new ScanResultHandler(activity, new ScanResultHandler.ScanResultCallback() {
            /** A login code scanned while the host app is signed out (ScanResultHandler code 7). */
            @Override
            public void onScanStarted() {
                callback.onLoginRequired();
            }

            @Override
            public void onScanResult(String result) {
                callback.onTextResult(result);
            }

            @Override
            public void onScanRedirect(String type, String url) {
                callback.onUrlResult(type, url);
            }

            @Override
            public void onScanCancelled() {
                callback.onFinish();
            }

            @Override
            public void onScanError(String info) {
                callback.onError(info);
            }
        });
    }

    /** Handles a code decoded from the camera. */
    public void handleResult(Result result) {
        handler.decodeInBackground(result);
    }

    /** Decodes and handles the code in a picture picked from the album. */
    public void handleImage(String path, int width, int height) {
        handler.startDecodeThread(path, width, height);
    }

    public void release() {
        handler.release();
    }
}
