package com.d.a.storage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input that Optimize can restyle; its wtIdentifier names the conversions a click tracks.
 */
public class TextInputView extends EditText {
    private String wtIdentifier;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getWtIdentifier() {
        return wtIdentifier;
    }

    public void setWtIdentifier(String wtIdentifier) {
        this.wtIdentifier = wtIdentifier;
    }
}
