/*
 * Lazily created, process-wide holder for one non-cancelable progress dialog; showProgress builds
 * and shows a new dialog for the given context, and dismissProgress closes it.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;

import com.chinamobile.contacts.im.view.ProgressDialog;

public class ProgressDialogHelper {

    private ProgressDialog progressDialog;

    private static ProgressDialogHelper instance;

    public static synchronized ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    public void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context, message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden; the reference is cleared
        // only after a real dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
