package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Groups of the phone's contacts: loaded with their members; one group's screen lists them and texts them. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {

    @Test
    public void aProviderGroupIsLoadedWithItsMembersAndItsScreenListsAndTextsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        long zhang = ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContentValues g = new ContentValues();
        g.put(ContactsContract.Groups.TITLE, "同事");
        long groupId = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, g));
        ContentValues m = new ContentValues();
        m.put(ContactsContract.Data.RAW_CONTACT_ID, zhang);
        m.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        m.put(GroupMembership.GROUP_ROW_ID, groupId);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, m);

        ContactCache.getInstance().reload();
        GroupListCache.doUpdate().reload();
        ContactGroup group = GroupManager.getInstance().getGroups().getById((int) groupId);
        assertNotNull(group);
        assertEquals("同事", group.getName());
        assertEquals(1, group.getIds().size());
        assertEquals((int) zhang, (int) group.getIds().get(0));

        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(app, ContactListActivity.class).putExtra("group_id", (int) groupId)).setup().get();
        ContactList2 shown = new ContactList2();
        for (int i = 0; i < 250 && shown.size() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            ContactListView view = (ContactListView) screen.findViewById(R.id.contact_list_view);
            shown = view == null ? new ContactList2() : view.getContactList();
        }
        assertEquals(1, shown.size());
        assertEquals("张三", shown.get(0).getDisplayName());
        assertTrue(screen.findViewById(R.id.container) != null);

        // 群发短信 on the group's screen opens the message editor on the members' numbers.
        screen.findViewById(R.drawable.mca_msg_icon).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("smsto:13800138000", sms.getDataString());
    }
}
