/*
 * Reacts only to a close-system-dialogs broadcast whose reason is homekey. It sets commandid 14,
 * queues the dialog's params with its callback, unregisters itself and dismisses the dialog; any
 * other reason is ignored.
 */
package com.cmcc.sso.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeKeyReceiver extends BroadcastReceiver {
	private CommandDialog dialog;
	HomeKeyReceiver(CommandDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				dialog.params.putInt("commandid", 14);
				dialog.businessThread.addPacket(dialog.params,
						dialog.callback);
				dialog.window.getContext().unregisterReceiver(
						dialog.homeReceiver);
				dialog.dismiss();
			}
		}
	}
}
