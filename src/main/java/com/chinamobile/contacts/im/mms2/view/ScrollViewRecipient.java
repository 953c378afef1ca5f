package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The scroll box around the recipients editor of the compose-new screen (CreateMmsActivity): when
 * the recipient chips change it lays out again and scrolls to the top or to the input line.
 */
public class ScrollViewRecipient extends ScrollView {

    public ScrollViewRecipient(Context context) {
        super(context);
    }

    public ScrollViewRecipient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewRecipient(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The chips changed: measure again, then show the top (isUpScroll) or the last line. */
    public void needComputeScrollLayout(final boolean isUpScroll) {
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(isUpScroll ? View.FOCUS_UP : View.FOCUS_DOWN);
            }
        });
    }
}
