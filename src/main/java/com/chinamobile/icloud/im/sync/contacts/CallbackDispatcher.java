/*
 * Keeps callbacks in registration order and calls each one in turn. During a dispatch, removal
 * goes through the live iterator so that a callback can unregister while the loop is running.
 */
package com.chinamobile.icloud.im.sync.contacts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 回调支持
 */
public class CallbackDispatcher {
	private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
	private Iterator<Callback> iterator;

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		// While dispatchAll is running, removal goes through the iterator. That drops the element
		// last returned by next, whatever the argument, and avoids a
		// ConcurrentModificationException.
		if (iterator != null) {
			iterator.remove();
		} else {
			callbacks.remove(callback);
		}
	}

	public void dispatchAll() {
		iterator = callbacks.iterator();
		try {
			while (iterator.hasNext()) {
				Callback callback = iterator.next();
				callback.call();
			}
		} finally {
			// Cleared in finally so that later removals go back to the list, even if a callback
			// threw.
			iterator = null;
		}
	}
}
