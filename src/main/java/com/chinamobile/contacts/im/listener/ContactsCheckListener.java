package com.chinamobile.contacts.im.listener;

/** Told when the duplicate-contacts check finished. */
public interface ContactsCheckListener {
	void onCheckCompleted();
}
