/*
 * Runs a worker thread that drains its own queue of HandlerItem objects, calling handle on each in
 * arrival order. Producers add items through receiveHandler and wake the thread, and the loop also
 * wakes by itself every 300 milliseconds, so a notify that arrives while the thread is busy only
 * delays the next item.
 */
package com.dalnetix.http.thread;

import java.util.concurrent.ConcurrentLinkedQueue;

public class HandlerThread extends Thread {

	private int threadIndex;
	private boolean running;
	private Object lock;
	private ConcurrentLinkedQueue<HandlerItem> handlerQueue;

	public HandlerThread(int threadIndex) {
		super("HandlerThread - " + threadIndex);
		this.threadIndex = threadIndex;
		running = true;
		lock = new Object();
		handlerQueue = new ConcurrentLinkedQueue<HandlerItem>();
		start();
	}

	public void receiveHandler(HandlerItem h) {
		handlerQueue.add(h);
		// notify is only legal while holding the monitor of lock, which is why this synchronized
		// block wraps it.
		synchronized (lock) {
			lock.notify();
		}
	}

	public void run() {
		while (running) {
			try {
				synchronized (lock) {
					lock.wait(300);
				}
				HandlerItem h = handlerQueue.poll();
				while (h != null) {
					h.handle();
					h = handlerQueue.poll();
				}
			} catch (Exception e) {
				
			}
		}
	}
}
