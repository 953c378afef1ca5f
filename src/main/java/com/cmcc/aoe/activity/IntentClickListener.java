/*
 * Click listener that passes the Intent stored at construction to the MessageAlert's openIntent
 * method each time its view is clicked.
 */
package com.cmcc.aoe.activity;

import android.content.Intent;
import android.view.View;

final class IntentClickListener
        implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        alert.openIntent(intent);
    }

    final MessageAlert alert;
    final Intent intent;

    IntentClickListener(MessageAlert messagealert, Intent intent1) {
        alert = messagealert;
        intent = intent1;
    }
}
