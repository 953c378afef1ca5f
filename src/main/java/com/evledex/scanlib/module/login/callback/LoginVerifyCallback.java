/*
 * Reports the outcome of a login verification: success with content, error, or cancel.
 */
package com.evledex.scanlib.module.login.callback;

public interface LoginVerifyCallback {
    void onSuccess(String content);

    void onError();

    void onCancel();

}
