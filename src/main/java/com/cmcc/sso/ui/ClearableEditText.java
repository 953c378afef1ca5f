/*
 * Text field that shows its right compound drawable as a clear button only while it is focused and
 * non-empty, and clears itself when that drawable is tapped. While focused, typing also blanks a
 * linked TextView. None of this starts until setTargetView runs, because that call captures the
 * icon and registers the focus and text listeners.
 */
package com.cmcc.sso.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class ClearableEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	private Drawable clearIcon;
	private TextView targetView;
	private boolean hasFocus;

	private ClearableEditText(Context context, AttributeSet attrSet,
			int defStyle) {
		super(context, attrSet, android.R.attr.editTextStyle);
		// The no-op callback stops the cut/copy/paste action mode, and the IME flag keeps the
		// full-screen extract editor from appearing.
		setCustomSelectionActionModeCallback(new NoopActionModeCallback());
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	private ClearableEditText(Context context, AttributeSet attrSet) {
		this(context, null, android.R.attr.editTextStyle);
		setCustomSelectionActionModeCallback(new NoopActionModeCallback());
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	public ClearableEditText(Context context) {
		this(context, null);
		setCustomSelectionActionModeCallback(new NoopActionModeCallback());
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * Replaces only the right drawable and keeps the left, top and bottom ones.
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable clearIcon = visible ? this.clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], clearIcon,
				getCompoundDrawables()[3]);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	public void onFocusChange(View view, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	// editText未获取焦点前或焦点消失，则不触发此方法
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		if (hasFocus) {
			if (s.length() > 0) {
				targetView.setText("");
				setClearIconVisible(true);
			} else {
				setClearIconVisible(false);
			}
		}
	}

	/**
	 * Clears the text when a finger lifts inside the right drawable's band. For example, with
	 * width 300, padding right 10 and total padding right 50, a lift at x 270 lies in (250, 290),
	 * so the text is cleared.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				boolean tappedX = event.getX() > getWidth()
						- getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight();
				if (tappedX) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Must run after the right drawable is set, since it stores that drawable as the icon before
	 * hiding it.
	 */
	public final void setTargetView(TextView targetView) {
		this.targetView = targetView;
		clearIcon = getCompoundDrawables()[2];
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

}
