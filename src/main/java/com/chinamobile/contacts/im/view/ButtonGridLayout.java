package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The dial pad's grid of keys. The screen hosting it hears when the keys are hidden; Android also
 * calls onVisibilityChanged with VISIBLE when the grid is attached to a window, which is no change.
 */
public class ButtonGridLayout extends LinearLayout {

	public interface VisibilityChangeListener {
		void onVisibilityChanged(int visibility);
	}

	private VisibilityChangeListener visibilityChangeListener;

	public ButtonGridLayout(Context context) {
		super(context);
	}

	public ButtonGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibilityChangeListener(VisibilityChangeListener listener) {
		visibilityChangeListener = listener;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this && visibility != VISIBLE && visibilityChangeListener != null) {
			visibilityChangeListener.onVisibilityChanged(visibility);
		}
	}
}
