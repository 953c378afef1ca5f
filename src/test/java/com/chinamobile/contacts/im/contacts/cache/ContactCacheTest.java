package com.chinamobile.contacts.im.contacts.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.chinamobile.contacts.im.contacts.ContactsTestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact cache loads the provider's raw contacts, sorts them by pinyin and finds them by number. */
@RunWith(RobolectricTestRunner.class)
public class ContactCacheTest {

    @Test
    public void loadsProviderContactsSortedByPinyinAndFindsThemByNumber() {
        Context context = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(context, "张三", "138 0013 8000");
        ContactsTestProvider.addContact(context, "王五");
        ContactsTestProvider.addContact(context, "李四", "13900139000", "01088886666");

        ContactCache.getInstance().reload();
        ContactList2 list = ContactCache.getInstance().getContactList();

        assertEquals(3, list.size());
        assertEquals("李四", list.get(0).getDisplayName());
        assertEquals("王五", list.get(1).getDisplayName());
        assertEquals("张三", list.get(2).getDisplayName());
        assertEquals("l", list.get(0).getIndex().getFirstLetter());
        assertEquals(2, list.get(0).getPhoneCount());
        assertEquals("张三", ContactCache.getInstance().findContact("13800138000").getDisplayName());
        assertNull(ContactCache.getInstance().findContact("10086"));
    }
}
