package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Advanced search finds a contact by its company and opens its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdvancedSearchActivityTest {

    @Test
    public void findsContactByCompanyAndOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long zhang = ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContentValues org = new ContentValues();
        org.put(ContactsContract.Data.RAW_CONTACT_ID, zhang);
        org.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        org.put(Organization.COMPANY, "星河科技");
        org.put(Organization.TITLE, "工程师");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, org);
        ContactCache.getInstance().reload();
        ContactsCache.getInstance().cacheData();

        ContactAdvancedSearchActivity search = Robolectric.buildActivity(ContactAdvancedSearchActivity.class,
                ContactAdvancedSearchActivity.createIntent(app, "星河")).setup().get();
        ContactListView view = (ContactListView) search.findViewById(R.id.contact_list_view);
        for (int i = 0; i < 250 && view.getContactList().size() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, view.getContactList().size());
        assertEquals("张三", view.getContactList().get(0).getName());

        ListView list = view.getListView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) zhang, detail.getIntExtra(ContactDetailActivity.EXTRA_ID, 0));
    }
}
