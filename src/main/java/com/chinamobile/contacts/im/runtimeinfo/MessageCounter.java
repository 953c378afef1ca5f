package com.chinamobile.contacts.im.runtimeinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;

/**
 * Counts SMS rows in every box except drafts.
 */
public class MessageCounter {

    private Context context;

    private ContentResolver resolver;

    public MessageCounter(Context context) {
        this.context = context;
        initResolver();
    }

    private void initResolver() {
        this.resolver = this.context.getContentResolver();
    }

    public int countMessages() {
        int count = 0;
        Uri smsUri = Uri.parse("content://sms");
        Cursor cursor = null;
        try {
        	// type 3 is a draft
        	cursor = resolver.query(smsUri, null, "type <> ?", new String[] { "3" },
                    null);
        	

    	    //do not read raw cursor if cursor is null
    	    if (cursor != null && cursor.moveToFirst()) {
    	        // getCount is read only after moveToFirst succeeds, so an empty result leaves the
    	        // count at 0.
    	        count = cursor.getCount();
    	    }
        	
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        return count;
    }
}
