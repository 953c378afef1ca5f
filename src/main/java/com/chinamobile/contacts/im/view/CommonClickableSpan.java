/*
 * Span that draws clickable text in a chosen color without an underline and forwards taps to an
 * optional no-argument listener; both setters return the span so calls can be chained.
 */
package com.chinamobile.contacts.im.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CommonClickableSpan extends ClickableSpan {

    private IClickListener mClickListener;
    private int mTextColor;

    @Override
    public void updateDrawState(TextPaint paint) {
        // Replaces ClickableSpan's link styling; if setColor is never called, mTextColor stays 0,
        // which is fully transparent.
        paint.setUnderlineText(false);
        paint.setColor(mTextColor);
    }

    public CommonClickableSpan setOnClickListener(IClickListener listener) {
        this.mClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }

    public CommonClickableSpan setColor(int color) {
        mTextColor = color;
        return this;
    }

    public interface IClickListener {
        void onClick();
    }

}
