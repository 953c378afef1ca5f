package com.d.a.storage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label that Optimize may restyle like a StyledTextView.
 */
public class LabelView extends TextView {
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
