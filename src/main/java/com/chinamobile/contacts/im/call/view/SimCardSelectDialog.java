package com.chinamobile.contacts.im.call.view;

import android.content.Context;

/**
 * The dual-SIM dialog under the name the intercept records use to call a number back.
 */
public class SimCardSelectDialog extends DualSimCallDialog {

    public SimCardSelectDialog(Context context, String number) {
        super(context, number);
    }
}
