package com.chinamobile.contacts.im.runtimeinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;

/**
 * Counts raw contacts that are not marked deleted.
 */
public class ContactCounter {

    private Context context;

    private ContentResolver resolver;

    public ContactCounter(Context context) {
        this.context = context;
        initResolver();
    }

    private void initResolver() {
        this.resolver = this.context.getContentResolver();
    }

    public int countContacts() {
        int count = 0;
        Cursor cursor = null;
        try {
        		// DELETED is bound as "0", so rows flagged for deletion are not counted.
        		cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null,
            			ContactsContract.RawContacts.DELETED + "=?", new String[] { "0" }, null);

        	    //do not read raw cursor if cursor is null
        	    if (cursor != null && cursor.moveToFirst()) {
        	        count = cursor.getCount();
        	    }
        	    
        } finally {
            // Runs whether or not the query throws. A null cursor reaches here when the query
            // returns nothing.
            ApplicationUtils2.closeCursor(cursor);
        }
        return count;
    }
}
