package com.cmcc.sso.sdk.securitycode;

import android.text.Editable;

/**
 * Types the pressed key of the digit pad into the code field.
 */
class KeyboardClickListener implements VirtualKeyboard.OnClickKeyboardListener {
    private final SsoSecurityCodeActivity activity;

    KeyboardClickListener(SsoSecurityCodeActivity activity) {
        this.activity = activity;
    }

    public void onKeyClick(String key) {
        Editable text = activity.codeInput.getText();
        if (VirtualKeyboard.KEY_DELETE.equals(key)) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else {
            text.append(key);
        }
    }
}
