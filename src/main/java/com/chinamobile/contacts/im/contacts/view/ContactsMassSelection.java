package com.chinamobile.contacts.im.contacts.view;

import android.util.SparseBooleanArray;

/**
 * A picker view whose rows can be selected all at once: ContactsSelectionActivity drives its
 * current page (ExpandableContactsView, the phone-contacts picker dialog) through it.
 */
public interface ContactsMassSelection {

	void selectAll();

	void selectNone();

	void selectInverse();

	/** Row key (raw contact id) -> selected. */
	SparseBooleanArray getSelectionStates();
}
