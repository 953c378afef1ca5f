package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The single number picker lists the contacts and returns the tapped contact's number and name. */
@RunWith(RobolectricTestRunner.class)
public class ContactSingleSelectionActivityTest {

    @Test
    public void tappingAContactReturnsItsNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactCache.getInstance().reload();

        Activity picker = Robolectric.buildActivity(ContactSingleSelectionActivity.class,
                new Intent(app, ContactSingleSelectionActivity.class).putExtra("isSingleChoose", true))
                .setup().get();
        ContactListView view = null;
        for (int i = 0; i < 250 && (view == null || view.getContactList().size() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            view = (ContactListView) picker.findViewById(R.id.contact_list_view);
        }
        ContactList2 shown = view.getContactList();
        assertEquals(1, shown.size());
        int row = firstContactRow(view);
        android.widget.ListView list = view.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("13800138000", shadow.getResultIntent().getStringExtra("number"));
        assertEquals("张三", shadow.getResultIntent().getStringExtra("name"));
    }

    private static int firstContactRow(ContactListView view) {
        return view.getListView().getHeaderViewsCount();
    }
}
