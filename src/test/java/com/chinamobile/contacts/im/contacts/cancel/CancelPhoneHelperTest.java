package com.chinamobile.contacts.im.contacts.cancel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deregistered numbers are matched against the phone's contacts, one row per matching number. */
@RunWith(RobolectricTestRunner.class)
public class CancelPhoneHelperTest {

    @Test
    public void aDeregisteredNumberFindsItsContact() {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000", "+86 137 0013 7000");
        ContactCache.getInstance().reload();

        List<ContactHolder> rows = CancelPhoneHelper.getMatchedContacts(
                new HashSet<String>(java.util.Arrays.asList("13800138000", "13700137000")));
        assertEquals(2, rows.size());
        Collections.sort(rows, (a, b) -> a.getNumber().compareTo(b.getNumber()));
        assertEquals("李四", rows.get(0).getContact().getName());
        assertEquals("13700137000", rows.get(0).getNumber());
        // Several numbers: the row also keeps the number as the contact list holds it.
        assertEquals(rows.get(0).getContact().getPhone(1).getValue(), rows.get(0).getRawNumber());
        assertEquals("张三", rows.get(1).getContact().getName());
    }
}
