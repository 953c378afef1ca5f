package com.cmcc.aoe;

import android.os.AsyncTask;

import com.cmcc.aoe.connection.SendMsgChecker;
import com.cmcc.aoe.connection.SentMsgChecker;
import com.cmcc.aoe.util.Log;

/**
 * Brings the push service up off the main thread: its receivers, the checkers of the send and
 * answer queues, and the state machine, driven by the current network state.
 */
final class StartupTask extends AsyncTask<String, Void, Void> {
	private final AoeService service;

	StartupTask(AoeService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(String... params) {
		Log.showTestInfo("AoeService", "startup");
		service.registerReceivers();
		service.keepAliveTask = new SendMsgChecker(service.appContext);
		service.keepAliveTask.start();
		service.reconnectTask = new SentMsgChecker(service.appContext);
		service.reconnectTask.start();
		service.onRelease();
		return null;
	}
}
