package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.view.ContactListItem;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * 通讯录整理 → 资料不完整: a contact without a number is listed there and deleted from the phone in its batch
 * mode (a long press, 删除, confirmed).
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatMissActivityTest {

    @Test
    public void anIncompleteContactIsDeletedInBatchMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "王五");
        ContactsTestProvider.addContact(app, "赵六");
        ContactsTestProvider.addContact(app, "李四", "13700137000");
        ContactCache.getInstance().reload();

        // 通讯录整理 (the screen Main's 更多 → 整理联系人 opens) → 资料不完整, opened with the contacts
        // settled: each cache update starts the check again, and runs that overlap can leave it
        // loading. The screen takes no input until its check is ready.
        ActivityController<ContactsCheckActivity> checkScreen = Robolectric.buildActivity(ContactsCheckActivity.class,
                ContactsCheckActivity.createIntent(app)).setup();
        ContactsCheckActivity check = checkScreen.get();
        View incomplete = check.findViewById(R.id.contacts_check_contact_incomplete_layout);
        for (int i = 0; i < 1500 && !(incomplete.isShown() && ContactsCheckActivity.isReady); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(incomplete.isShown());
        shadowOf(app).clearNextStartedActivities();
        incomplete.performClick();
        Intent repeatMiss = shadowOf(app).getNextStartedActivity();
        assertEquals(RepeatMissActivity.class.getName(), repeatMiss.getComponent().getClassName());

        // the check screen goes under the new one, and stops listening to the cache (onPause)
        checkScreen.pause().stop();
        RepeatMissActivity miss = Robolectric.buildActivity(RepeatMissActivity.class, repeatMiss).setup().get();
        waitForList(miss, 2);
        ContactList2 shown = listOf(miss);
        assertEquals(2, shown.size());
        assertEquals("王五", shown.get(0).getDisplayName());
        assertEquals("赵六", shown.get(1).getDisplayName());

        // a long press on 王五 ticks it; 删除 → confirm
        ListView list = ((ContactListView) miss.findViewById(R.id.contact_list_view)).getListView();
        shadowOf(list).populateItems();
        int row = list.getHeaderViewsCount();
        View first = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue(first.isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, first, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        assertTrue(((ContactListItem) list.getChildAt(row - list.getFirstVisiblePosition())).isCheckBoxChecked());
        View title = miss.findViewById(R.id.mca_title);
        assertTrue(title.isShown());
        assertEquals("已选（1）", ((TextView) title).getText().toString());
        View delete = miss.findViewById(R.id.selection_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        View ok = confirm.findViewById(R.id.dialog_btn_positive);
        assertTrue(ok.isShown());
        ok.performClick();
        for (int i = 0; i < 500 && countNamed(app, "王五") > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, countNamed(app, "王五"));
        assertEquals(1, countNamed(app, "赵六"));
        assertEquals(1, countNamed(app, "李四"));
    }

    private static int countNamed(Application app, String name) {
        Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null,
                "display_name=? and deleted=0", new String[] {name}, null);
        int count = raw.getCount();
        raw.close();
        return count;
    }

    private static void waitForList(Activity activity, int size) throws InterruptedException {
        for (int i = 0; i < 250 && listOf(activity).size() != size; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static ContactList2 listOf(Activity activity) {
        ContactListView view = (ContactListView) activity.findViewById(R.id.contact_list_view);
        return view == null || view.getContactList() == null ? new ContactList2() : view.getContactList();
    }
}
