package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Creating a contact: the editor opened for an insert writes a raw contact with its name and number. */
@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {

    @Test
    public void savingANewContactWritesItsNameAndNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        Intent insert = EditContactActivity.createIntent(context).setAction(Intent.ACTION_INSERT)
                .putExtra(ContactsContract.Intents.Insert.NAME, "王五")
                .putExtra(ContactsContract.Intents.Insert.PHONE, "13700137000");
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, insert).setup().get();

        editor.findViewById(R.id.iab_tv_finish).performClick();
        Cursor phones = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            phones = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    "mimetype=?", new String[] {Phone.CONTENT_ITEM_TYPE}, null);
            if (phones.getCount() > 0) {
                break;
            }
            phones.close();
            Thread.sleep(20);
        }

        assertEquals(1, phones.getCount());
        phones.moveToFirst();
        assertEquals("13700137000", phones.getString(phones.getColumnIndex(Phone.NUMBER)));
        long rawId = phones.getLong(phones.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
        Cursor raw = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null,
                "_id=" + rawId, null, null);
        raw.moveToFirst();
        assertEquals("王五", raw.getString(raw.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));
    }
}
