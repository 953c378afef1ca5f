package com.chinamobile.contacts.im.sync.util;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;

/**
 * Phone-number lookups into the phone's contacts for callers that hold no Context.
 */
public class Contact {

	/** The raw contact id of the contact that holds this number, or -1 when no contact does. */
	public static int getRawIdByNumber(String number) {
		ContactRecord2 record = ContactAccessor.getContactInfoForPhoneNumber(number, App.getAppContext());
		return record == null ? -1 : (int) record.getRawContactId();
	}
}
