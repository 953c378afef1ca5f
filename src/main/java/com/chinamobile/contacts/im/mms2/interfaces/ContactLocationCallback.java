/*
 * Declares a single no-argument notification method that implementers run when told of an update.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

public interface ContactLocationCallback {

	void locationContactUpdate();
}
