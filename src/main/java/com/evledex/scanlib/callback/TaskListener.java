/*
 * Callback pair a BaseTask uses to report either a failure or its finished result.
 */
package com.evledex.scanlib.callback;

public interface TaskListener {

    void onError(int errorCode, String message);

    void onResult(BaseTask task);
}
