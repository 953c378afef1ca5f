package com.chinamobile.precall.view;

import android.content.Context;

/** The call-show SDK's dialogs share the app's dialog base (no title, transparent frame, ButtonListener). */
public class BaseDialog extends com.chinamobile.contacts.im.view.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
