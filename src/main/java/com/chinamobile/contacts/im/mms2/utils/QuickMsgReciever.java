/*
 * Holds one receiver for the QUICK_ACTION_MSG broadcast, which records the final send result of a
 * quick-send row. For a broadcast that has an id and LastMsg set to true, it loads the row on
 * Main.executor and stores state 1 for RESULT_OK or 2 for any other code. It then broadcasts
 * "group_send_state_change" with the row's pid. The only instance is made in the static block.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;

public class QuickMsgReciever {

	private BroadcastReceiver receiver;

	private static QuickMsgReciever instance = null;

	private boolean reigsted;

	public static final String QUICK_ACTION_MSG = "quick_action_msg";

	static {
		if (instance == null)
			instance = new QuickMsgReciever();
	}

	protected QuickMsgReciever() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, Intent intent) {

				// The result code must be read here; the runnable runs after onReceive has
				// returned.
				final int resultCode = getResultCode();
				final String id = intent.getStringExtra("id");
				final boolean lastMsg = intent.getBooleanExtra("LastMsg", false);
				// Broadcasts without an id or with LastMsg missing or false are ignored.
				if(id != null && lastMsg) {
					
					Main.executor.execute(new Runnable() {

						@Override
						public void run() {
							final QuickSendSessionRowData row = QuickSendSessionRowData
									.getRow(id);
							if (resultCode == Activity.RESULT_OK) {
								row.updateState(1);
							} else {
								row.updateState(2);
							}
							Intent i = new Intent("group_send_state_change");
							i.putExtra("pid", row.pid);
							context.sendBroadcast(i);
						}
					});
				}

			}
		};
	}

	public static QuickMsgReciever getInstance() {
		return instance;
	}

	public void registReceiver(Context context) {
		// Registers once per instance; later calls do nothing, and nothing here unregisters the
		// receiver.
		if (!reigsted) {
			reigsted = true;
			IntentFilter intentFilter = new IntentFilter(QUICK_ACTION_MSG);

			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, intentFilter);
			}
		}
	}
}
