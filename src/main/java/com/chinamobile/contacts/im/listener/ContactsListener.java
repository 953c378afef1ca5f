package com.chinamobile.contacts.im.listener;

/**
 * What the duplicate-contacts loaders report to their screens: a result of the analysis, or the
 * end of a load. Each screen takes the call it needs.
 */
public interface ContactsListener {

	default void onResult(Object... args) {
	}

	default void onLoadFinished(Object... result) {
	}
}
