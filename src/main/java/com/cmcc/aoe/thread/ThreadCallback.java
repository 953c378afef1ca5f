/*
 * Callbacks for the start, stop and release points of a thread's life.
 */
package com.cmcc.aoe.thread;

public interface ThreadCallback {
	void onStart2();

	void onStop();

	void onRelease();

}
