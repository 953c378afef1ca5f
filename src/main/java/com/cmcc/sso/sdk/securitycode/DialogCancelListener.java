package com.cmcc.sso.sdk.securitycode;

import android.content.DialogInterface;

import com.cmcc.sso.utils.SsoLog;

/**
 * After a message dialog is dismissed the code field is cleared for the next try.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final SsoSecurityCodeActivity activity;
    private final String message;

    DialogCancelListener(SsoSecurityCodeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void onCancel(DialogInterface dialog) {
        SsoLog.debug("message dialog closed: " + message);
        activity.codeInput.clearInput();
    }
}
