package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a number to an existing contact: pick the contact, the editor opens on it, saving adds the number. */
@RunWith(RobolectricTestRunner.class)
public class AddToContactActivityTest {

    @Test
    public void thePickedContactGetsTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long li = ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactCache.getInstance().reload();

        AddToContactActivity picker = Robolectric.buildActivity(AddToContactActivity.class,
                AddToContactActivity.createIntent(app, "13700137000")).setup().get();
        ContactListView view = (ContactListView) picker.findViewById(R.id.contact_list_view);
        for (int i = 0; i < 250 && view.getContactList().size() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("李四", view.getContactList().get(0).getName());
        ListView list = view.getListView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        TextView name = (TextView) editor.findViewById(R.id.edit_contact_name);
        for (int i = 0; i < 250 && !"李四".equals(name.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        editor.findViewById(R.id.iab_tv_finish).performClick();
        Cursor phones = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            phones = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    "mimetype=? and raw_contact_id=" + li, new String[] {Phone.CONTENT_ITEM_TYPE}, "data1");
            if (phones.getCount() == 2) {
                break;
            }
            phones.close();
            Thread.sleep(20);
        }
        assertEquals(2, phones.getCount());
        phones.moveToFirst();
        assertEquals("13700137000", phones.getString(phones.getColumnIndex(Phone.NUMBER)));
    }
}
