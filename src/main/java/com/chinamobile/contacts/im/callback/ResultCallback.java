/*
 * Callback that delivers any number of untyped results in one call.
 */
package com.chinamobile.contacts.im.callback;

public interface ResultCallback {
	public void onResult(Object... results);
}
