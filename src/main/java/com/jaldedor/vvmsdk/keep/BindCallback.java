/*
 * Receives the outcome of binding: the token and uid, or an error code with a description.
 */
package com.jaldedor.vvmsdk.keep;

public interface BindCallback {
    void onBind(String token, String uid);

    void onFailed(int errorCode, String desc);
}
