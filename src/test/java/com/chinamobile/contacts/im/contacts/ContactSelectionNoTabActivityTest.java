package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The picker without tabs (adding group members): tick a contact, confirm, get its raw id back. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectionNoTabActivityTest {

    @Test
    public void tickedContactsComeBackAsRawIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        long li = ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();

        Intent intent = ContactSelectionNoTabActivity.createIntent(app, "分组添加成员", null, null, true, null);
        Activity picker = Robolectric.buildActivity(ContactSelectionNoTabActivity.class, intent).setup().get();
        ContactListView view = null;
        for (int i = 0; i < 250 && (view == null || view.getContactList().size() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            view = (ContactListView) picker.findViewById(R.id.contact_list_view);
        }
        assertEquals(2, view.getContactList().size());
        assertEquals("李四", view.getContactList().get(0).getDisplayName());

        ListView list = view.getListView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.selection_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Integer> ids = shadow.getResultIntent()
                .getIntegerArrayListExtra(ContactSelectionNoTabActivity.rawContactIdListKey);
        assertEquals(1, ids.size());
        assertEquals((int) li, (int) ids.get(0));
    }
}
