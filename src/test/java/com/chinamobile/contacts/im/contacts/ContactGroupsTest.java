package com.chinamobile.contacts.im.contacts;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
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
import android.view.View;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Groups of the phone's contacts: loaded with their members; from Main, one group's screen lists them, texts them and removes them. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {

    @Test
    public void aProviderGroupIsLoadedWithItsMembersAndItsScreenListsAndTextsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        long zhang = ContactsTestProvider.addContact(app, "张三", "13800138000");
        long li = ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContentValues g = new ContentValues();
        g.put(ContactsContract.Groups.TITLE, "同事");
        long groupId = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, g));
        for (long member : new long[] {zhang, li}) {
            ContentValues m = new ContentValues();
            m.put(ContactsContract.Data.RAW_CONTACT_ID, member);
            m.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            m.put(GroupMembership.GROUP_ROW_ID, groupId);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, m);
        }

        ContactCache.getInstance().reload();
        GroupListCache.doUpdate().reload();
        ContactGroup group = GroupManager.getInstance().getGroups().getById((int) groupId);
        assertNotNull(group);
        assertEquals("同事", group.getName());
        assertEquals(2, group.getIds().size());

        // From Main's contacts tab: 我的群组, the group's row, its screen listing the members.
        AppPrefs2.setAgreementAccepted(app, true);
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        ListView contacts = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        ArrayList<View> named = new ArrayList<View>();
        waitFor(() -> {
            for (int i = 0; i < contacts.getHeaderViewsCount() && named.isEmpty(); i++) {
                contacts.getAdapter().getView(i, null, contacts).findViewsWithText(named, "我的群组", View.FIND_VIEWS_WITH_TEXT);
            }
            return !named.isEmpty();
        });
        ((View) named.get(0).getParent().getParent()).performClick();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = ((GroupListView) groups.findViewById(R.id.group_list_view)).getListView();
        waitFor(() -> rows.getCount() > 0 && rows.getChildCount() > 0);
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("同事".equals(((ContactGroupInfo) rows.getItemAtPosition(i)).getGroupName())) {
                row = i;
            }
        }
        rows.performItemClick(rows.getChildAt(row - rows.getFirstVisiblePosition()), row, rows.getItemIdAtPosition(row));
        Intent opened = shadowOf(groups).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), opened.getComponent().getClassName());
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, opened).setup().get();
        waitFor(() -> screen.findViewById(R.id.contact_list_view) != null
                && ((ContactListView) screen.findViewById(R.id.contact_list_view)).getContactList().size() == 2);
        ContactList2 shown = ((ContactListView) screen.findViewById(R.id.contact_list_view)).getContactList();
        assertEquals("[李四, 张三]", Arrays.asList(shown.get(0).getDisplayName(), shown.get(1).getDisplayName()).toString());

        // 群发短信 on the group's screen opens the message screen on both members.
        screen.findViewById(R.drawable.mca_msg_icon).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), sms.getComponent().getClassName());
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, sms).setup().get();
        String[] to = compose.conversation.getRecipients().getNumbers();
        Arrays.sort(to);
        assertEquals("[13800138000, 13900139000]", Arrays.toString(to));

        // 移除成员 on the group's screen, both members picked, 移除 confirmed: the group is empty, the contacts kept.
        View remove = screen.findViewById(R.drawable.bottom_add_black_icon);
        assertTrue(remove.isShown());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView members = ((ContactListView) screen.findViewById(R.id.contact_list_view)).getListView();
        shadowOf(members).populateItems();
        for (int i = members.getHeaderViewsCount(); i < members.getHeaderViewsCount() + 2; i++) {
            assertTrue(members.getChildAt(i).isShown());
            members.performItemClick(members.getChildAt(i), i, 0);
        }
        View sure = screen.findViewById(R.id.mca_sure);
        assertTrue(sure.isShown());
        sure.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(() -> ((ContactListView) screen.findViewById(R.id.contact_list_view)).getContactList().size() == 0);
        assertEquals(0, GroupManager.getInstance().getGroups().getById((int) groupId).getIds().size());
        ContactCache.getInstance().reload();
        assertEquals(2, ContactCache.getInstance().getContactList().size());
    }
}
