package com.dalnetix.cinclient;

/**
 * The host's wake lock, held while transactions wait for responses.
 */
public interface ICinWakeLock {
	void acquire();

	void acquire(long timeout);

	void release();

	boolean isHeld();
}
