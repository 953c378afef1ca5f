package com.chinamobile.precall.common;

/** The result of a call-show service request, on the main thread. */
public interface OnCallBackListener {
    void onSuccess(Object data);

    void onFail(String message);
}
