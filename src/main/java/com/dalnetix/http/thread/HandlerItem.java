package com.dalnetix.http.thread;

/**
 * Work handed to a handler thread.
 */
public interface HandlerItem {
	void handle();
}
