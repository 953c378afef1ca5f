package com.cmcc.sso.sdk.securitycode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The digit pad of the security-code screen: 1-9, 0 and a delete key, in four rows.
 */
public class VirtualKeyboard extends LinearLayout {
    static final String KEY_DELETE = "删除";
    private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE };

    public interface OnClickKeyboardListener {
        /** key is a digit, or KEY_DELETE. */
        void onKeyClick(String key);
    }

    private OnClickKeyboardListener keyboardListener;

    public VirtualKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(key.length() > 0);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyClick(key);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        keyboardListener = listener;
    }
}
