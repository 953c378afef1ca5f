package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.contacts.im.view.actionbar.BatchBars;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

import java.util.Arrays;

/**
 * The sync tab's recycle bin, signed in through the login screen: with the configuration stand-in's
 * default (the recycle services off) both tabs show their notice alone; with the contacts service
 * on, the empty bin shows its picture, and a search lists only the deleted contacts that match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class RecycleActivityTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void newStart() {
        // each test signs in anew: new stand-ins, and not the last test's login store
        StandIns.forTests().reset();
        SignInSteps.forgetTheLastTestsApp(RuntimeEnvironment.getApplication());
    }

    /** Once the configuration that sign-in fetches has come: Main's cloud tab, the backup tab, its menu, 回收站. */
    static RecycleActivity recycleBin(final Context ctx) throws Exception {
        return openRecycleBin(ctx).get();
    }

    private static ActivityController<RecycleActivity> openRecycleBin(final Context ctx) throws Exception {
        waitFor(() -> SideBarPrefs.getLastConfigureDay(ctx) > 0);
        Main main = ContactBackupTest.backupTab(ctx).get();
        main.findViewById(R.id.iab_tv_finish).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getListView().performItemClick(null, 1, 1);
        return Robolectric.buildActivity(RecycleActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The view of the bin's tab (0 contacts, 1 messages). */
    static View tab(RecycleActivity bin, int tab) {
        return bin.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
    }

    /** The notice, the tab's list not shown beside it. */
    private static String notice(RecycleActivity bin, int tab) {
        assertEquals(View.VISIBLE, tab(bin, tab).findViewById(R.id.recycle_empty).getVisibility());
        assertFalse(tab(bin, tab).findViewById(tab == 0 ? R.id.contactsrecycle_lv : R.id.smssrecycle_lv).isShown());
        return ((TextView) tab(bin, tab).findViewById(R.id.contacts_empty_tv)).getText().toString();
    }

    @Test
    public void withTheDefaultConfigBothTabsShowTheirNotice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ContactBackupTest.signIn(ctx);
        RecycleActivity bin = recycleBin(ctx);
        assertEquals("联系人回收站服务已下线", notice(bin, 0));
        assertFalse(tab(bin, 0).findViewById(R.id.search_layout).isShown());

        bin.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信回收站服务已下线", notice(bin, 1));
    }

    /** Turned (recreated) on the contacts tab, the bin still switches: 短信 shows its notice alone. */
    @Test
    public void afterTurningTheBinTheMessagesTabShowsAlone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ContactBackupTest.signIn(ctx);
        ActivityController<RecycleActivity> turned = openRecycleBin(ctx);
        turned.recreate();
        RecycleActivity bin = turned.get();
        assertEquals("联系人回收站服务已下线", notice(bin, 0));

        assertTrue(bin.findViewById(R.id.msg).isShown());
        bin.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信回收站服务已下线", notice(bin, 1));
        assertFalse(tab(bin, 0).isShown());
    }

    /** With the contacts service on, a long press on a deleted contact, then the batch bar's 恢复, confirmed; then 彻底删除 on the other. */
    @Test
    public void aContactPickedInTheBinIsRestoredToThePhone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StandIns standIns = StandIns.forTests();
        standIns.config.addPage(new JSONObject().put("page", "contactRecoverySwitch"), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        String session = ContactBackupTest.signIn(ctx);
        standIns.timeMachine.addTrashContact(session, "901", "李四", "13800000901");
        standIns.timeMachine.addTrashContact(session, "902", "王五", "13800000902");
        RecycleActivity bin = recycleBin(ctx);
        final ListView list = tab(bin, 0).findViewById(R.id.contactsrecycle_lv);
        waitFor(() -> rows(list).getCount() == 2);
        String picked = ((AccountState) rows(list).getItem(0)).getNickname();

        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(0).isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选（1）", ((TextView) bin.findViewById(R.id.mca_title)).getText().toString());
        BatchBars.assertBottomBarBelowTopBar(bin);
        assertEquals(Arrays.asList("恢复", "彻底删除"), BatchBars.bottomLabels(bin));
        View restore = bin.findViewById(R.id.sync_contact_recover_layout);
        assertTrue(restore.isShown());
        restore.performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();

        waitFor(() -> rows(list).getCount() == 1);
        assertFalse(picked.equals(((AccountState) rows(list).getItem(0)).getNickname()));
        Cursor names = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { StructuredName.DISPLAY_NAME }, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] { StructuredName.CONTENT_ITEM_TYPE }, null);
        assertEquals(1, names.getCount());
        names.moveToFirst();
        assertEquals(picked, names.getString(0));
        names.close();

        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(0).isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        View delete = bin.findViewById(R.id.sync_contact_delete_layout);
        assertTrue(delete.isShown());
        delete.performClick();
        confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        waitFor(() -> "已成功删除1个联系人".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(list).getCount());
        assertEquals(0, standIns.timeMachine.trashSize(session));
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** In the contacts tab, the word typed into the search box, then 搜索. */
    private static void search(RecycleActivity bin, String word) {
        ((EditText) tab(bin, 0).findViewById(R.id.search_bar_edit)).setText(word);
        View button = tab(bin, 0).findViewById(R.id.enterprise_btn_searchcancle);
        assertTrue(button.isShown());
        button.performClick();
    }

    @Test
    public void aSearchListsOnlyTheDeletedContactWhoseNameHoldsTheWord() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StandIns standIns = StandIns.forTests();
        standIns.config.addPage(new JSONObject().put("page", "contactRecoverySwitch"), false);
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(ctx, "张三丰", "13800000001");
        ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        ContactsTestProvider.addContact(ctx, "王五", "13800000003");
        SignInSteps.signInFromTheCloudTab(ctx, "13812345678");
        final String session = LoginPrefs.getSession(ctx);

        // nothing deleted yet: the empty bin, with its picture
        final RecycleActivity empty = recycleBin(ctx);
        waitFor(() -> tab(empty, 0).findViewById(R.id.recycle_empty).isShown());
        assertNotNull(((ImageView) tab(empty, 0).findViewById(R.id.contacts_check_result_perfect_img)).getDrawable());

        // Main's contacts tab: a long press on the first contact, 全选, 删除, confirmed
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_contacts_container).isShown());
        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView contacts = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        waitFor(() -> contacts.getCount() - contacts.getHeaderViewsCount() - contacts.getFooterViewsCount() == 3);
        shadowOf(contacts).populateItems();
        View first = contacts.getChildAt(contacts.getHeaderViewsCount());
        assertTrue(first.isShown());
        contacts.getOnItemLongClickListener().onItemLongClick(contacts, first, contacts.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.mca_ib_select).isShown());
        main.findViewById(R.id.mca_ib_select).performClick();
        assertTrue(main.findViewById(R.id.mca_delete_layout).isShown());
        main.findViewById(R.id.mca_delete_layout).performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        // the app sends the deleted contacts to the bin
        waitFor(() -> standIns.timeMachine.trashSize(session) == 3);

        RecycleActivity bin = recycleBin(ctx);
        final ListView list = tab(bin, 0).findViewById(R.id.contactsrecycle_lv);
        waitFor(() -> rows(list).getCount() == 3);
        search(bin, "三");
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("张三丰", ((AccountState) rows(list).getItem(0)).getNickname());

        search(bin, "赵六");
        waitFor(() -> "查无此人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list).getCount());
        assertTrue(list.isShown());
    }
}
