/*
 * Receives a decoding outcome: a ZXing Result, or a bare failure.
 */
package com.evledex.scanlib.interfaces;

import com.google.zxing.Result;

/**
 * 扫描多个条码的结果回调
 */

public interface AnalyzeMultiCodeCallback {
    void onSuccess(Result result);

    void onFailed();
}
