/*
 * Handles the result of the SMS code request. For any resultCode other than 102000 it posts
 * message 19 with the resultString to the dialog's handler, which resets the button on the main
 * thread, and it stops the countdown timer.
 */
package com.cmcc.sso.ui;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.sso.service.IPCCallback;

/**
 * Callback for the SMS code request result
 */
final class SmsResultCallback extends IPCCallback.Stub {
    private SmsRegisterDialog dialog;

    SmsResultCallback(SmsRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void callback(Bundle response) {
        if (102000 != response.getInt("resultCode")) {
            Message msg = new Message();
            msg.what = 19;
            msg.obj = response.getString("resultString");
            this.dialog.handler.sendMessage(msg);
            this.dialog.timer.cancel();
            this.dialog.timer = null;
        }
    }
}
