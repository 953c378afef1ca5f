package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small drop-down window (a choice list under a field): built with {@link PopupWindowBuilder},
 * focusable, closed by a touch outside.
 */
public class AspPopupWindowBuilder {

	private final PopupWindow window;

	private AspPopupWindowBuilder(PopupWindow window) {
		this.window = window;
	}

	public void showAsDropDown(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		window.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		window.dismiss();
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	/** Collects the content view and size, then {@link #create()} builds the window. */
	public static class PopupWindowBuilder {
		private final Context context;
		private View contentView;
		private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		public PopupWindowBuilder(Context context) {
			this.context = context;
		}

		public PopupWindowBuilder size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public PopupWindowBuilder setView(View view) {
			this.contentView = view;
			return this;
		}

		public AspPopupWindowBuilder create() {
			PopupWindow window = new PopupWindow(contentView, width, height, true);
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			window.setOutsideTouchable(true);
			return new AspPopupWindowBuilder(window);
		}

		public Context getContext() {
			return context;
		}
	}
}
