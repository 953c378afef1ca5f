/*
 * Reports a combined multi-code decode as either a ZXing Result or a failure.
 */
package com.evledex.scanlib.interfaces.callback;

import com.google.zxing.Result;

/**
 * 解析多码融合返回的结果回调
 */
public interface AnalyzeMultiCodeCallback {

    void onSuccess(Result result);

    void onFailed();

}
