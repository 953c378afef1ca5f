/*
 * Keeps at most one ProgressDialog2 at a time, creating it on the first show and reusing it for
 * later shows until dismiss releases it.
 */
package com.evledex.scanlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evledex.scanlib.view.ProgressDialog2;

public class LoadingDialogHelper {

    private ProgressDialog2 dialog;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(final Context context) {
        show(context, -1);
    }

    public void show(final Context context, int resId) {
        // Any resId that is not positive, such as the -1 from show(context), becomes an empty
        // message, and an empty message leaves the dialog's current text unchanged.
        show(context, resId > 0 ? context.getString(resId) : "");
    }

    public void show(final Context context, String message) {
        if (context == null) {
            return;
        }

        if (dialog == null) {
            dialog = new ProgressDialog2(context);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back closes the dialog and, when the dialog was shown for an Activity, finishes
                // that Activity too; returning true stops the key from reaching other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();

                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }

                    return true;
                }

                return false;
            }
        });

        dialog.show();
    }

}
