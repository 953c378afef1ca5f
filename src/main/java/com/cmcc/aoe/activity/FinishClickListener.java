/*
 * Click listener that closes the MessageAlert given at construction by calling its finish method
 * on every click.
 */
package com.cmcc.aoe.activity;

import android.view.View;

final class FinishClickListener
        implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        alert.finish();
    }

    final MessageAlert alert;

    FinishClickListener(MessageAlert messagealert) {
        alert = messagealert;
    }
}
