package com.chinamobile.contacts.im.contacts.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.model.BaseRecord;
import com.chinamobile.contacts.im.model.ContactRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Merging duplicates writes one new raw contact, on a handset with a local account in that account. */
@RunWith(RobolectricTestRunner.class)
public class ContactMergeHelperTest {

    @Test
    public void theMergedContactTakesTheHandsetAccount() {
        ShadowBuild.setModel("TCL H900M");
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long first = ContactsTestProvider.addContact(app, "张三", "13800138000");
        long second = ContactsTestProvider.addContact(app, "张三", "13900139000");
        List<BaseRecord> group = new ArrayList<BaseRecord>();
        for (long id : new long[] {first, second}) {
            ContactRecord record = new ContactRecord();
            record.setId(id);
            record.setTitle("张三");
            group.add(record);
        }
        HashMap<String, List<BaseRecord>> map = new HashMap<String, List<BaseRecord>>();
        map.put(String.valueOf(first), group);

        assertTrue(ContactMergeHelper.processMap(app, map));

        Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"_id", "account_name"}, null, null, "_id");
        assertEquals(3, raw.getCount());
        while (raw.moveToNext()) {
            assertEquals(raw.getLong(0) > second ? "phone" : null, raw.getString(1));
        }
        raw.close();
    }
}
