/*
 * Contract for a caller to be told that an operation has finished.
 */
package com.chinamobile.contacts.im.callback;

public interface Callback {
	public void onFinish();
}
