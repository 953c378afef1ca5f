/*
 * Receives a code-generation outcome: the rendered Bitmap, or a bare failure.
 */
package com.evledex.scanlib.interfaces;

import android.graphics.Bitmap;

public interface CreateCodeCallback {
    void onSuccess(Bitmap bitmap);

    void onFailed();
}
