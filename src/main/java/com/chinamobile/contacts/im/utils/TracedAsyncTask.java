package com.chinamobile.contacts.im.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.chinamobile.contacts.im.Main;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class TracedAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final AsyncTask<Params, Progress, Result> executeOnPool(
			Params... params) {
		// From Honeycomb on, the task runs on the shared Main.executor instead of the default
		// executor. Older releases use plain execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			return executeOnExecutor(Main.executor, params);
		} else {
			return execute(params);
		}
	}
}
