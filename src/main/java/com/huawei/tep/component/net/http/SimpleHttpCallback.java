package com.huawei.tep.component.net.http;

/**
 * Callback of a queued request. HttpClient calls onStart, then onResponseCode (which may reject
 * the code), onProcess while a body moves, then onResult or onError, and last onFinish; onPause
 * and onCancel when the caller stops it.
 */
public class SimpleHttpCallback {

    public void onStart(IHttpRequest request) {
    }

    /** Accepts 2xx codes only. */
    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {
        int code = response.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new UnsupportedHttpCodeException(code);
        }
    }

    /** Progress: totalLen bytes in all, currLen of them done. */
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
    }

    public void onResult(IHttpRequest request, IResponse response) {
    }

    public void onError(IHttpRequest request, Throwable t) {
    }

    public void onPause(IHttpRequest request) {
    }

    public void onCancel(IHttpRequest request) {
    }

    public void onFinish(IHttpRequest request) {
    }
}
