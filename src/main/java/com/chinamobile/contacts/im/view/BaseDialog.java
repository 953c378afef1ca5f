package com.chinamobile.contacts.im.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Paint;
import android.view.Window;
import android.widget.TextView;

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

	/**
	 * The text of the view broken into lines that fit its width, each continued line starting
	 * with the indent; "" while the view has no width yet.
	 */
	protected String autoSplitText(TextView textView, String indent) {
		Paint paint = textView.getPaint();
		float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		if (width <= 0) {
			return "";
		}
		String[] lines = textView.getText().toString().replace("\r", "").split("\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			float used = 0;
			for (int j = 0; j < lines[i].length(); j++) {
				char c = lines[i].charAt(j);
				float w = paint.measureText(String.valueOf(c));
				if (used + w > width) {
					sb.append('\n').append(indent);
					used = paint.measureText(indent);
				}
				sb.append(c);
				used += w;
			}
			if (i < lines.length - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
