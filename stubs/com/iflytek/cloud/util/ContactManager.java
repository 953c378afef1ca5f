// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): reads the names of the phone's contacts (for the recogniser's
// lexicon) on a worker thread and hands them, one per line, to the listener.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactManager {
    public interface ContactListener {
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }

    private final Context context;
    private final ContactListener listener;

    private ContactManager(Context context, ContactListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context.getApplicationContext(), listener);
    }

    public void asyncQueryAllContactsName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder names = new StringBuilder();
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                            new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                    while (c != null && c.moveToNext()) {
                        if (c.getString(0) != null) {
                            names.append(c.getString(0)).append('\n');
                        }
                    }
                } catch (RuntimeException e) {
                    // no contacts access: an empty list
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                listener.onContactQueryFinish(names.toString(), true);
            }
        }).start();
    }
}
