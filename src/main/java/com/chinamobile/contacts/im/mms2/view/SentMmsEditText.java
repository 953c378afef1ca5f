/*
 * An EditText for composing a message that keeps its own copy of the last max height it was given,
 * so the value can be read back on older platforms, and that stops exceptions thrown during touch
 * handling from escaping.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 发送短信编辑框
 */
public class SentMmsEditText extends EditText {
	/**
	 * Copy of the value passed to setMaxHeight; it stays 0 until that method is called.
	 */
	private int mMaxEditHeight = 0;

	public SentMmsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SentMmsEditText(Context context) {
		super(context);
	}

	public SentMmsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public int getMaxEditHeight() {
		// On API 16 and up the framework getter is used; below that, or if that call throws, the
		// cached field is returned instead.
		try {
			if (Build.VERSION.SDK_INT >= 16)
				return super.getMaxHeight();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return mMaxEditHeight;
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		mMaxEditHeight = maxHeight;
		super.setMaxHeight(mMaxEditHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchEvent = false;
		try {
			isTouchEvent = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			// A touch that throws is reported as consumed instead of letting the exception escape.
			isTouchEvent = true;
		}
		return isTouchEvent;
	}
}
