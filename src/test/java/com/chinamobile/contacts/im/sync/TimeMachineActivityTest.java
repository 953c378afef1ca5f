package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static com.chinamobile.contacts.im.sync.ContactBackupTest.backupTab;
import static com.chinamobile.contacts.im.sync.ContactBackupTest.deleteOnPhone;
import static com.chinamobile.contacts.im.sync.ContactBackupTest.onPhone;
import static com.chinamobile.contacts.im.sync.ContactBackupTest.phoneNames;
import static com.chinamobile.contacts.im.sync.ContactBackupTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.sync.adapter.SyncDetailAdapter;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import server.StandIns;

/**
 * The time machine, signed in, from the backup tab's menu: each upload that changed the
 * cloud is a version, listed newest first; each row opens its own version with its counts, and
 * restoring the older one gives its contacts back to the cloud and the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeMachineActivityTest {

    @BeforeClass
    public static void startStandIns() {
        ContactBackupTest.standIns = StandIns.forTests();
    }

    @Before
    public void newStart() {
        // each test signs in anew: new stand-ins, and not the last test's login store
        ContactBackupTest.standIns.reset();
        SignInSteps.forgetTheLastTestsApp(RuntimeEnvironment.getApplication());
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The version list's row at position (the header is position 0), as the list shows it. */
    private static android.view.View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Taps the version list's row, opens the detail screen it starts and waits for its contacts. */
    private static TimeMachineDetailActiviy open(TimeMachineActivity list, int position) throws Exception {
        ListView rows = list.findViewById(R.id.sync_time_machine_listview);
        rows.performItemClick(row(rows, position), position, rows.getItemIdAtPosition(position));
        Intent started = shadowOf(list).getNextStartedActivity();
        final TimeMachineDetailActiviy detail = Robolectric.buildActivity(TimeMachineDetailActiviy.class, started).setup().get();
        final ListView contacts = detail.findViewById(R.id.time_machine_detail);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > contacts.getHeaderViewsCount());
        return detail;
    }

    private static String contactsOf(TimeMachineDetailActiviy detail) {
        ListView contacts = detail.findViewById(R.id.time_machine_detail);
        SyncDetailAdapter adapter = (SyncDetailAdapter) ((android.widget.HeaderViewListAdapter) contacts.getAdapter()).getWrappedAdapter();
        StringBuilder names = new StringBuilder();
        for (SyncDetailAdapter.DetailEntry entry : adapter.getEntries()) {
            names.append(entry.change.getAccount().getStructuredName().getDisplayName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void eachRowOpensItsVersionAndTheOlderOneIsRestored() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        String session = ContactBackupTest.signIn(ctx);
        ActivityController<Main> app = backupTab(ctx);
        SyncContactFragment tab = (SyncContactFragment) app.get().getCurrentFragment();
        final long[] li = new long[1];
        onPhone(app, () -> {
            ContactsTestProvider.addContact(ctx, "张三", "13800000001");
            li[0] = ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        });
        sync(tab, R.id.contact_layout_upload_ll, 0);
        onPhone(app, () -> deleteOnPhone(ctx, li[0]));
        sync(tab, R.id.contact_layout_upload_ll, 0);
        assertEquals(Arrays.asList("张三"), ContactBackupTest.standIns.sync.contactNames(session));

        // The tab checked the time machine itself when it opened, and a tap within a second of that
        // is taken for a double click (ApplicationUtils.isFastDoubleClick): the user taps a moment later.
        Thread.sleep(1000);
        assertTrue(app.get().findViewById(R.id.iab_tv_finish).isShown());
        app.get().findViewById(R.id.iab_tv_finish).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Main's start asked for the call log permissions; only what the menu starts is looked at
        shadowOf(app.get()).clearNextStartedActivities();
        menu.getListView().performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(TimeMachineActivity.class.getName(), opened.getComponent().getClassName());
        final TimeMachineActivity list = Robolectric.buildActivity(TimeMachineActivity.class, opened).setup().get();
        final ListView rows = list.findViewById(R.id.sync_time_machine_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        assertEquals("手机删除1人", text(row(rows, 1), R.id.sync_recovery_list_item_detail_change));
        assertEquals("1人", text(row(rows, 1), R.id.sync_recovery_list_item_count));
        assertEquals("手机增加2人", text(row(rows, 2), R.id.sync_recovery_list_item_detail_change));

        TimeMachineDetailActiviy newest = open(list, 1);
        assertEquals("删除1人", text(newest.getWindow().getDecorView(), R.id.head_txt22));
        assertEquals("李四", contactsOf(newest));

        TimeMachineDetailActiviy older = open(list, 2);
        assertEquals("增加2人", text(older.getWindow().getDecorView(), R.id.head_txt22));
        assertEquals("2人", text(older.getWindow().getDecorView(), R.id.head_txt12));
        assertEquals("张三 李四", contactsOf(older));

        older.findViewById(R.id.btn_restore_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
            return title != null && "还原成功".equals(title.getText().toString());
        });
        assertEquals(Arrays.asList("张三", "李四"), phoneNames(ctx));
        assertEquals(Arrays.asList("张三", "李四"), ContactBackupTest.standIns.sync.contactNames(session));
    }

    @Test
    public void aLongPressedVersionIsDeletedFromTheBar() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        final String session = ContactBackupTest.signIn(ctx);
        ActivityController<Main> app = backupTab(ctx);
        SyncContactFragment tab = (SyncContactFragment) app.get().getCurrentFragment();
        final long[] li = new long[1];
        onPhone(app, () -> {
            ContactsTestProvider.addContact(ctx, "张三", "13800000001");
            li[0] = ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        });
        sync(tab, R.id.contact_layout_upload_ll, 0);
        onPhone(app, () -> deleteOnPhone(ctx, li[0]));
        sync(tab, R.id.contact_layout_upload_ll, 0);
        // a moment after the tab's own check, as above (a quicker tap is taken for a double click)
        Thread.sleep(1000);
        assertTrue(app.get().findViewById(R.id.iab_tv_finish).isShown());
        app.get().findViewById(R.id.iab_tv_finish).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(app.get()).clearNextStartedActivities();
        menu.getListView().performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(TimeMachineActivity.class.getName(), opened.getComponent().getClassName());
        final TimeMachineActivity list = Robolectric.buildActivity(TimeMachineActivity.class, opened).setup().get();
        final ListView rows = list.findViewById(R.id.sync_time_machine_listview);
        // the screen lists both versions, and shows the newest under the header
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() > 1);

        // a long press on the newest version, then the bar's 删除, confirmed
        android.view.View newest = rows.getChildAt(1);
        assertTrue(newest.isShown() && newest.getHeight() > 0);
        rows.getOnItemLongClickListener().onItemLongClick(rows, newest, 1, rows.getItemIdAtPosition(1));
        assertTrue(list.isActionModeState());
        TextView delete = list.findViewById(R.id.muti_del_btn);
        assertTrue(delete.isShown());
        assertEquals("删除", delete.getText().toString());
        // the button leaves its taps to the bar around it, which holds the listener
        ((android.view.View) delete.getParent()).performClick();
        android.view.View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        // the mode closes and the screen lists the versions again from the cloud (正在加载..., then the list)
        waitFor(() -> !list.isActionModeState() && !ShadowDialog.getLatestDialog().isShowing()
                && rows.getAdapter().getCount() == 2);
        assertEquals("手机增加2人", text(row(rows, 1), R.id.sync_recovery_list_item_detail_change));
        assertEquals(1, ContactBackupTest.standIns.timeMachine.versionIds(session).size());
    }

    /** A version restored from its row in the list is restored once: the notice's button only closes the notice. */
    @Test
    public void aRestoreFromTheListRunsOnce() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        ContactBackupTest.signIn(ctx);
        ActivityController<Main> app = backupTab(ctx);
        SyncContactFragment tab = (SyncContactFragment) app.get().getCurrentFragment();
        final long[] li = new long[1];
        onPhone(app, () -> {
            ContactsTestProvider.addContact(ctx, "张三", "13800000001");
            li[0] = ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        });
        sync(tab, R.id.contact_layout_upload_ll, 0);
        onPhone(app, () -> deleteOnPhone(ctx, li[0]));
        sync(tab, R.id.contact_layout_upload_ll, 0);
        // a moment after the tab's own check, as above (a quicker tap is taken for a double click)
        Thread.sleep(1000);
        assertTrue(app.get().findViewById(R.id.iab_tv_finish).isShown());
        app.get().findViewById(R.id.iab_tv_finish).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(app.get()).clearNextStartedActivities();
        menu.getListView().performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app.get()).getNextStartedActivity();
        final TimeMachineActivity list = Robolectric.buildActivity(TimeMachineActivity.class, opened).setup().get();
        final ListView rows = list.findViewById(R.id.sync_time_machine_listview);
        // the screen lists both versions, and shows the newest under the header
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() > 1);

        // the newest version's own restore button, confirmed
        android.view.View restore = rows.getChildAt(1).findViewById(R.id.sync_recovery_list_item_btn);
        assertTrue(restore.isShown());
        restore.performClick();
        android.view.View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        waitFor(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
            return title != null && "还原成功".equals(title.getText().toString());
        });
        assertEquals(Arrays.asList("张三"), phoneNames(ctx));

        // the notice's button closes it, and the version is not downloaded and restored again
        android.view.View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(ok.isShown());
        ok.performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, Collections.frequency(ContactBackupTest.standIns.timeMachine.methods(), "contact/git/pulln"));
    }
}
