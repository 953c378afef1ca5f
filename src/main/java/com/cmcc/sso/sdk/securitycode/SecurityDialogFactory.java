package com.cmcc.sso.sdk.securitycode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.cmcc.sso.values.ResString;

/**
 * The answers to a security code: failure (the flow ends), wrong code (try again), locked.
 */
class SecurityDialogFactory {

    Dialog createFailureDialog(Activity activity, String message) {
        return create(activity, message);
    }

    Dialog createRetryDialog(Activity activity, String message) {
        return create(activity, message);
    }

    Dialog createLockedDialog(Activity activity, String message) {
        return create(activity, message);
    }

    private Dialog create(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(ResString.str_action_ok, null).create();
    }
}
