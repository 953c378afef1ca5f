/*
 * Activity that also serves as a dialog and its click listener, with every callback empty, so
 * cancel, dismiss and clicks change nothing.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.DialogInterface;

public class WarnOfStorageLimitsActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface {

    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
