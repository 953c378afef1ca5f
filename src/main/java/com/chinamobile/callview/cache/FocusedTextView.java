/*
 * Shows a TextView that always reports itself focused and ignores focus-loss callbacks. This keeps
 * marquee scrolling running inside overlay windows, since the marquee only runs while the view is
 * focused or selected.
 */
package com.chinamobile.callview.cache;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView extends TextView {

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FocusedTextView(Context context) {
		this(context, null, 0);
	}
	
	/**
	 * Only focus gains reach TextView; losses are dropped so the view keeps its focused state.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if(focused){
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(hasWindowFocus){
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
	
	/**
	 * Returning true unconditionally makes every focus check pass, even after real focus has moved
	 * elsewhere.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
