/*
 * Watches one thread. It installs itself as that thread's uncaught exception handler and keeps the
 * last Throwable in uncaught. isTimedOut reports true once more than timeoutMillis of uptime has
 * passed since lastTick. While timeoutMillis is zero or negative, as it is at construction, no
 * timeout is reported.
 */
package com.cmcc.aoe.thread;

import android.os.SystemClock;

public final class ThreadWatchdog implements Thread.UncaughtExceptionHandler {
	public Thread monitoredThread;
	public MonitorThreadType checker;
	private long timeoutMillis;
	private long lastTick;

	public Throwable uncaught;

	public ThreadWatchdog(Thread thread, MonitorThreadType threadName) {
		uncaught = null;
		checker = threadName;
		monitoredThread = thread;
		monitoredThread.setUncaughtExceptionHandler(this);
		timeoutMillis = -1L;
		lastTick = SystemClock.uptimeMillis();
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		uncaught = e;
	}

	public final boolean isTimedOut() {
		synchronized (this) {
			if (timeoutMillis <= 0)
				return false;
			long currentTime = SystemClock.uptimeMillis();
			// An uptime below lastTick resets lastTick to 0, and that check reports no timeout.
			if (currentTime < lastTick) {
				lastTick = 0L;
				return false;
			}
			if (currentTime - lastTick > timeoutMillis) {
				return true;
			}
			return false;
		}
	}
}
