/*
 * A mutable int holder whose public value field can be updated through a shared reference.
 */
package com.chinamobile.contacts.im.sync.manager;

public class SyncCounter {
	public int value = 0;

	public SyncCounter(int value) {
		this.value = value;
	}
}
