/*
 * Base AsyncTask that launches itself on the shared Main.executor, routing the launch through
 * NBSAsyncTaskInstrumentation. It also keeps the NBSTraceUnit handed to it through
 * TraceFieldInterface.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.chinamobile.contacts.im.Main;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.concurrent.ExecutorService;

@NBSInstrumented
public abstract class MainExecutorTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements TraceFieldInterface {
	/**
	 * Set only by _nbs_setTrace.
	 */
	public NBSTraceUnit _nbs_trace;

	@SuppressLint("NewApi")
	public final AsyncTask<Params, Progress, Result> executeOnMainExecutor(
			Params... params) {
		// From API 11 the task runs on Main.executor, and earlier releases fall back to plain
		// execute. Since this class extends AsyncTask, the instanceof test holds and the
		// NBSAsyncTaskInstrumentation wrapper receives the call.
		if (Build.VERSION.SDK_INT >= 11) {
                ExecutorService executor = Main.executor;
                return !(this instanceof AsyncTask) ? executeOnExecutor(executor, params) : NBSAsyncTaskInstrumentation.executeOnExecutor(
                        (AsyncTask) this, executor, params);
		} else {
                return !(this instanceof AsyncTask) ? execute(params) : NBSAsyncTaskInstrumentation.execute((AsyncTask) this, params);
		}
	}

	@Override
	public void _nbs_setTrace(NBSTraceUnit unit) {
		try {
			_nbs_trace = unit;
		} catch (Exception e) {
		}
	}

}
