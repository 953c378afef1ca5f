/*
 * Reconnect delay that doubles on each backOff and is capped at two minutes when read.
 */
package com.cmcc.aoe.net;

public final class BackoffTimer {

	private final float backoffFactor;

	public int attempts;
	public int baseInterval;
	private final int maxAttempts;
	public volatile int interval;

	// 间隔上限2分钟。
	private static final int HEART_INTERVAL = 2 * 60 * 1000;

	/**
	 * 构造方法。
	 */
	private BackoffTimer(byte b) {
		this.attempts = 0;
		this.baseInterval = 3000;
		// The interval starts at 30000 ms, and with a factor of 1.0 each backOff doubles it:
		// 30000, 60000, 120000, 240000.
		this.interval = 30000;
		this.maxAttempts = 3;
		this.backoffFactor = 1.0F;
	}

	/**
	 * 构造方法。
	 */
	public BackoffTimer() {
		this((byte) 0);
	}

	/**
	 * 获取间隔时间。
	 * 
	 * @return 间隔时间。
	 */
	public final int getInterval() {
		// Once interval reaches 120000, every read returns 120000. Repeated doubling saturates at
		// Integer.MAX_VALUE through the float-to-int cast, which still reads as the cap.
		if (BackoffTimer.HEART_INTERVAL <= interval) {
			return BackoffTimer.HEART_INTERVAL;
		}
		return interval;
	}

	/**
	 * 退避操作。
	 */
	public final void backOff() {
		attempts = attempts + 1;
		interval = (int) (interval + interval * backoffFactor);
	}
}
