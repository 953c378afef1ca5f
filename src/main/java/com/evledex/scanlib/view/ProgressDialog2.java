/*
 * A progress dialog whose styled layout is set in the constructor; setMessage returns the dialog
 * so text and show() can be chained.
 */
package com.evledex.scanlib.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evledex.scanlib.R;

public class ProgressDialog2 extends Dialog {

	private TextView messageView = null;

	public ProgressDialog2(Context context) {
		super(context, R.style.ScanProgressDialog);
		setContentView(R.layout.sc_dialog_progress);
		messageView = (TextView) findViewById(R.id.tv_progress_dialog_msg);
	}

	public ProgressDialog2 setMessage(String msg) {
		// Skipped when the layout lacks the message view.
		if (null != messageView) {
			messageView.setText(msg);
		}
		return this;
	}
}
