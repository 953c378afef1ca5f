/*
 * Provides one process-wide cached thread pool that runs submitted tasks in the background,
 * creating threads as needed and reusing idle ones.
 */
package com.velroto.superyellowpage.http;

import android.util.Log;

import com.velroto.superyellowpage.task.RunnableTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final String TAG = ThreadPoolManager.class.getSimpleName();

	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * The holder class is initialised on the first getInstance call, so the JVM builds the single
	 * instance lazily and only once.
	 */
	static final class InstanceHolder {
		static ThreadPoolManager instance = new ThreadPoolManager();
	}

	private ThreadPoolManager() {

	}

	public static ThreadPoolManager getInstance() {
		return InstanceHolder.instance;
	}

	public final ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * 提交一个任务给executor线程池
	 */
	public final void execute(Runnable runnable) {
		// A pool that was shut down through getExecutor is replaced before the task is submitted,
		// so execute keeps working.
		if (null == executor || executor.isShutdown()) {
			Log.e(TAG, "ExecutorService is null or is shutdown");
			executor = Executors.newCachedThreadPool();

		}
		executor.execute(runnable);

	}

	private void executeTask(RunnableTask task) {
		if (null == executor || executor.isShutdown()) {
			Log.e(TAG, "ExecutorService is null or is shutdown");
			executor = Executors.newCachedThreadPool();
		}
		executor.execute(task);
	}
}
