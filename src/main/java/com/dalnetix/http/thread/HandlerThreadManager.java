/*
 * Creates a fixed pool of HandlerThread workers, sized from HttpClientConfiguration, and sends
 * each item to the worker at its hashCode modulo the pool size; with 4 threads, an item whose
 * hashCode is 10 goes to thread 2.
 */
package com.dalnetix.http.thread;

import com.dalnetix.http.common.HttpClientConfiguration;

public class HandlerThreadManager {

	private HandlerThread[] threads;

	public HandlerThreadManager() {
		int count = HttpClientConfiguration.getInstance().getHandlerThreadCount();
		threads = new HandlerThread[count];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new HandlerThread(i);
		}
	}

	public void dispatch(HandlerItem h) {
		int index = h.hashCode() % threads.length;
		threads[index].receiveHandler(h);
	}
}
