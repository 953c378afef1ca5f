/*
 * Callback whose onPostExecute receives any number of untyped arguments.
 */
package com.chinamobile.contacts.im.interfaces;

public interface HandleDuplicateContacts {
	void onPostExecute(Object... params);
}
