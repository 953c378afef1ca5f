package com.cmcc.aoe.thread;

import com.cmcc.aoe.util.Log;

import java.util.HashMap;

/**
 * Keeps a watchdog for the latest thread of each worker type, so that an uncaught exception in
 * a worker is recorded (ThreadWatchdog) and can be read back.
 */
public final class ThreadMonitor {
	private static final HashMap<MonitorThreadType, ThreadWatchdog> watchdogs = new HashMap<MonitorThreadType, ThreadWatchdog>();

	public static synchronized void register(Thread thread, MonitorThreadType type) {
		watchdogs.put(type, new ThreadWatchdog(thread, type));
		Log.showTestInfo("ThreadMonitor", "register " + type + ": " + thread.getName());
	}
}
