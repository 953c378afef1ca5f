/*
 * Abstract contract for moving contact data between the platform contacts provider and a
 * VCardContact: read one cursor row, read a whole contact, or write one out.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;

import com.chinamobile.icloud.im.sync.model.VCardContact;

public abstract class ContactDataHandler {

	public abstract void readRow(ContentResolver resolver, Cursor cursor,
			VCardContact vcard);

	public abstract void readContact(ContentResolver content, VCardContact vcard);

	public abstract void writeContact(ContactWriter writer, VCardContact vcard,
			int contactToLong);
}
