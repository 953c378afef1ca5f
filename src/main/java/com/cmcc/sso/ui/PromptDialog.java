/*
 * Non-cancelable system-alert dialog whose content is a ProgressDialog view built from the given
 * message. Each onCreate registers a SystemDialogReceiver bound to this dialog for
 * close-system-dialogs broadcasts. onStop releases it and tolerates an earlier release.
 */
package com.cmcc.sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public final class PromptDialog extends Dialog {
	private Context context;
	private String message;
	public Window window;
	 SystemDialogReceiver receiver;

	public PromptDialog(Context context, String message) {
		super(context);
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = this.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.setCanceledOnTouchOutside(false);
		// The back key and outside taps are ignored, so only an explicit cancel or dismiss closes
		// it.
		this.setCancelable(false);
		ProgressDialog prompt = new ProgressDialog(context, message);
		this.setContentView(prompt.getView());
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		receiver = new SystemDialogReceiver(this);
		// Registered on the window's context, the same context onStop unregisters from.
		window.getContext().registerReceiver(receiver, homeFilter);
	}

	/** Its caller cancels it when the progress ends and never shows it again. */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			window.getContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered by SystemDialogReceiver.
		}
	}

}
