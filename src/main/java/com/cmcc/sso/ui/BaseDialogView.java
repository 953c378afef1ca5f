/*
 * Base for the views shown inside a CommandDialog: the constructor builds the root view, then
 * loads data, then wires listeners. Subclass field initializers run only after these three hooks
 * return.
 */
package com.cmcc.sso.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class BaseDialogView implements View.OnClickListener {

	protected Context context;
	private View rootView;
	protected CommandDialog dialog = null;

	public BaseDialogView(CommandDialog dialog) {
		this.context = dialog.context;
		this.dialog = dialog;
		rootView = createView();
		initData();
		bindListeners();
	}

	/**
	 * 设置TextView文本，并使EditText获取焦点
	 */
	protected static void setTextAndFocus(EditText editText, TextView textView,
			String string) {
		textView.setText(string);
		if (editText != null)
			editText.requestFocus();
	}

	protected abstract View createView();

	protected abstract void bindListeners();

	protected abstract void initData();

	public final View getRootView() {
		return rootView;
	}

	/**
	 * Cancels the dialog once; clearing the field turns repeat calls into no-ops.
	 */
	protected final void dismissDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
}
