package com.chinamobile.contacts.im.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the app's dialogs: no title bar, the layout of the subclass draws its own frame.
 */
public class BaseDialog extends Dialog {

	/** A button of the dialog was tapped; editText is the input of dialogs that have one. */
	public interface ButtonListener {
		void OnPositiveButtonClickListener(String editText);
	}

	public interface NegativeButtonListener {
		void OnNegativeButtonClickListener();
	}

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
