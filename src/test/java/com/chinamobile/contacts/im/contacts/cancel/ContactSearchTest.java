package com.chinamobile.contacts.im.contacts.cancel;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;

import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact search of the contacts tab: by pinyin initials, full pinyin, number and company. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    private Context context;
    private ContactList2 contacts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long zhang = ContactsTestProvider.addContact(context, "张三", "13800138000");
        ContactsTestProvider.addContact(context, "李四", "13900139000");
        ContentValues org = new ContentValues();
        org.put(ContactsContract.Data.RAW_CONTACT_ID, zhang);
        org.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        org.put(Organization.COMPANY, "中国移动");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, org);
        ContactCache.getInstance().reload();
        contacts = ContactCache.getInstance().getContactList();
    }

    private ContactList2 search(String keyword) {
        ContactList2 source = new ContactList2();
        source.assign(contacts);
        return ContactSearch.searchWithProvider(context, keyword, source);
    }

    @Test
    public void findsContactsByInitialsPinyinAndNumber() {
        assertEquals("张三", search("zs").get(0).getDisplayName());
        assertEquals(1, search("zs").size());
        assertEquals("李四", search("lisi").get(0).getDisplayName());
        ContactList2 byNumber = search("1390");
        assertEquals(1, byNumber.size());
        assertEquals("13900139000", byNumber.get(0).getPhoneNumber());
    }

    @Test
    public void companyHitsComeBackAsRecordsOfTheirContact() {
        ContactList2 hits = search("移动");
        assertEquals(1, hits.size());
        ContactRecord hit = (ContactRecord) hits.get(0);
        assertEquals("张三", hit.getDisplayName());
        assertEquals("中国移动 ", hit.getName());
        assertEquals(3, hit.getSearchCategory());
    }
}
