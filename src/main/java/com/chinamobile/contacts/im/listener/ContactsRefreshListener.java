package com.chinamobile.contacts.im.listener;

/** Told to redraw its counts when the duplicate-number groups changed. */
public interface ContactsRefreshListener {
	void refreshCounts();
}
