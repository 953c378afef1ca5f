package com.cmcc.sso.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the progress prompt when the user leaves with the home key, as HomeKeyReceiver does for
 * the login dialog.
 */
final class SystemDialogReceiver extends BroadcastReceiver {
	private final PromptDialog dialog;

	SystemDialogReceiver(PromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			dialog.window.getContext().unregisterReceiver(dialog.receiver);
			dialog.dismiss();
		}
	}
}
