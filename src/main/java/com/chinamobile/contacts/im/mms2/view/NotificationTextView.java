package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 提示文字：每次排版后（行数已知时）通知 LineCallback，调用方据行数调整对齐和图标位置。
 */
public class NotificationTextView extends TextView {

    public interface LineCallback {
        void onLineCallback();
    }

    private LineCallback lineCallback;

    public NotificationTextView(Context context) {
        super(context);
    }

    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineCallback(LineCallback callback) {
        lineCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (lineCallback != null) {
            lineCallback.onLineCallback();
        }
    }
}
