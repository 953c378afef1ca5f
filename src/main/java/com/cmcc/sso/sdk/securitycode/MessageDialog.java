package com.cmcc.sso.sdk.securitycode;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;

/**
 * A plain message under the code field; a tap outside or back closes it.
 */
class MessageDialog extends Dialog {

    MessageDialog(Context context, String message) {
        super(context, R.style.sso_style_dialog);
        TextView text = new TextView(context);
        text.setText(message);
        setContentView(text);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
