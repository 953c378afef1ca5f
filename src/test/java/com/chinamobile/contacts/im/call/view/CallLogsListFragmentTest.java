package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader2;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.ui.MultiCallLogDetailActivity;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.view.actionbar.BatchBars;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The dialer tab of the main screen: the phone's call log, newest first, dialling, the dial-pad
 * search and codes, the detail of a call and clearing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogsListFragmentTest {

    /**
     * As in a new process: the one-SIM phone that Robolectric emulates, call-log loaders with no
     * load of an earlier test still marked as running, and the contacts cache watching this test's
     * resolver (the tests of a run share a JVM).
     */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        ReflectionHelpers.setStaticField(CallLogLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(CallLogLoader2.class, "instance", null);
        ReflectionHelpers.setStaticField(CallDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactsObserver.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactCache.class, "instance", null);
        ReflectionHelpers.setStaticField(CachedContact.class, "cache", null);
        // Made again on this thread, as App.onCreate does, before a loader's thread asks for them.
        ContactsObserver.init(RuntimeEnvironment.getApplication());
        ContactCache.init(RuntimeEnvironment.getApplication());
        MultiSimCardAccessor.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDialerTabListsTheCallLog() throws Exception {
        Main main = startMainWithCalls();
        ListAdapter list = waitForRows(main, R.id.calllogs_list, 2);
        assertEquals(2, list.getCount());
        assertEquals("13912340002", ((CallRecord) list.getItem(0)).getNumber());
    }

    @Test
    public void aCallerSavedAsAContactWhileListedReadsByName() throws Exception {
        ContactsTestProvider.install();
        Main main = startMainWithCalls();
        // the open pad leaves the small screen no room for rows: its tab closes it
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        waitForRows(main, R.id.calllogs_list, 2);
        assertEquals("13912340002", shownLine1(main, 0));
        ContactsTestProvider.addContact(main, "张三", "13912340002");
        for (int i = 0; i < 200 && !"张三".equals(shownLine1(main, 0)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("张三", shownLine1(main, 0));
        assertEquals("13912340001", shownLine1(main, 1));
    }

    @Test
    public void tappingACallDialsItsNumber() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        shadowOf(main).clearNextStartedActivities();
        ListView calls = (ListView) main.findViewById(R.id.calllogs_list);
        int first = calls.getHeaderViewsCount();
        calls.performItemClick(null, first, calls.getAdapter().getItemId(first));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912340002", call.getDataString());
    }

    @Test
    public void aTypedNumberIsDialled() throws Exception {
        Main main = startMainWithCalls();
        shadowOf(main).clearNextStartedActivities();
        ((EditText) main.findViewById(R.id.digits)).setText("10086");
        main.findViewById(R.id.layout_dial_up).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void theDialerTabOpensWithItsPadAndAKeyTypesItsDigit() throws Exception {
        Main main = startMainWithCalls();
        for (int tab : new int[]{R.id.tab_contacts_container, R.id.tab_dialer_container}) {
            assertTrue(main.findViewById(tab).isShown());
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View five = main.findViewById(R.id.five);
        assertTrue(main.findViewById(R.id.dialpad_layout).isShown());
        assertTrue(five.isShown());
        five.performClick();
        assertEquals("5", ((EditText) main.findViewById(R.id.digits)).getText().toString());
    }

    @Test
    public void longPressingAKeyDialsItsFastNumber() throws Exception {
        Main main = startMainWithCalls();
        CallPrefs.setValue(main, "fastContact2", "10086");
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.two).performLongClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void typedDigitsFindTheNumbersOfTheCallLog() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        ((EditText) main.findViewById(R.id.digits)).setText("40001");
        ListAdapter found = waitForRows(main, R.id.contacts_list, 1);
        assertEquals(1, found.getCount());
        assertEquals("13912340001", ((ContactRecord2) found.getItem(0)).getNumber());
    }

    /** A multi-party call as the call flow stores it: row, members, then the server's answer. */
    @Test
    public void aStoredMultiPartyCallIsListedAndItsDetailOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallInfo call = new CallInfo();
        call.callId = "conf1";
        call.callStatus = "";
        call.callDuration = -1;
        CallDao.getInstance(app).insertCall(call);
        java.util.List<MemberInfo> members = new java.util.ArrayList<MemberInfo>();
        for (String number : new String[] {"13900000001", "13900000002"}) {
            MemberInfo member = new MemberInfo();
            member.setTitle("conf1");
            member.setSubtitle("成员" + number.charAt(10));
            member.setSummary(number);
            members.add(member);
        }
        CallDao.getInstance(app).insertParticipants("conf1", members);
        CallInfo answer = new CallInfo();
        answer.callId = "conf1";
        answer.callStatus = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - 600000L));
        answer.callDuration = 125;
        CallDao.getInstance(app).updateCalls(java.util.Collections.singletonList(answer));

        Main main = startMainWithCalls();
        ListAdapter list = waitForRows(main, R.id.calllogs_list, 3);
        assertEquals(3, list.getCount());
        assertEquals(true, ((CallRecord) list.getItem(1)).isMultiCall());
        View row = list.getView(1, null, (ListView) main.findViewById(R.id.calllogs_list));
        assertEquals("会议电话", ((TextView) row.findViewById(R.id.line1)).getText().toString());
        row.findViewById(R.id.call_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        MultiCallLogDetailActivity page = Robolectric.buildActivity(MultiCallLogDetailActivity.class, detail)
                .setup().get();
        assertEquals("通话成员（2）", ((TextView) page.findViewById(R.id.member_count)).getText().toString());
        assertEquals("02:05", ((TextView) page.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void theMoreMenuClearsTheCallLog() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        main.findViewById(R.id.iab_ib_more).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        menu.getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        Cursor calls = main.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(0, calls.getCount());
        calls.close();
    }

    @Test
    public void aCallChosenByALongPressIsDeleted() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        ListView calls = (ListView) main.findViewById(R.id.calllogs_list);
        int first = calls.getHeaderViewsCount();
        calls.getOnItemLongClickListener().onItemLongClick(calls, null, first, calls.getAdapter().getItemId(first));
        main.findViewById(R.id.mca_delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        Cursor left = null;
        for (int i = 0; i < 200 && (left == null || left.getCount() != 1); i++) {
            if (left != null) {
                left.close();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            left = main.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        }
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("13912340001", left.getString(left.getColumnIndex(CallLog.Calls.NUMBER)));
        left.close();
    }

    /** A long press and 全选 pick both calls; the batch bar's call button, now 群发短信, writes to both. */
    @Test
    public void twoCallsPickedInTheBatchModeGetOneMessage() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        ListView calls = (ListView) main.findViewById(R.id.calllogs_list);
        shadowOf(calls).populateItems();
        int first = calls.getHeaderViewsCount();
        assertTrue(calls.getChildAt(first).isShown());
        calls.getOnItemLongClickListener().onItemLongClick(calls, calls.getChildAt(first), first,
                calls.getAdapter().getItemId(first));
        View all = main.findViewById(R.id.mca_ib_select);
        assertTrue(all.isShown());
        all.performClick();
        assertEquals("已选（2）", ((TextView) main.findViewById(R.id.mca_title)).getText().toString());
        BatchBars.assertBottomBarBelowTopBar(main);
        assertEquals(Arrays.asList("群发短信", "加入黑名单", "删除"), BatchBars.bottomLabels(main));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View send = main.findViewById(R.id.mca_call_layout);
        assertTrue(send.isShown());
        send.performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("smsto:13912340002;13912340001;", write.getDataString());
    }

    @Test
    public void theFilterSwitchesBetweenAllMissedAndIntercepted() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        TextView filter = (TextView) main.findViewById(R.id.iab_drop_down);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals("全部通话", filter.getText().toString());

        chooseFilter(main, 1);
        assertEquals("未接来电", filter.getText().toString());
        ListAdapter missed = waitForRows(main, R.id.calllogs_list, 1);
        assertEquals(1, missed.getCount());
        assertEquals("13912340002", ((CallRecord) missed.getItem(0)).getNumber());

        chooseFilter(main, 0);
        assertEquals(2, waitForRows(main, R.id.calllogs_list, 2).getCount());

        chooseFilter(main, 2);
        Intent intercepted = shadowOf(main).getNextStartedActivity();
        assertEquals(DonotDistrubeMainActivity.class.getName(), intercepted.getComponent().getClassName());
        assertEquals(2, intercepted.getIntExtra("type", 0));
    }

    @Test
    public void theDetailButtonOfAStrangersCallOpensItsDetailWhereItIsBlocked() throws Exception {
        StrangeCallsDetailActivity page = openStrangersDetail();
        assertEquals("13912340002",
                ((TextView) page.findViewById(R.id.call_stranger_detail_phone_number)).getText().toString());

        page.findViewById(R.id.intercept_strangerDetail_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13912340002"));
        assertEquals("取消拦截", ((TextView) page.findViewById(R.id.intercept_name_tv)).getText().toString());
    }

    @Test
    public void aStrangersDetailOpensTheMarkTypesAndItsMenuMakesAContact() throws Exception {
        StrangeCallsDetailActivity page = openStrangersDetail();
        page.findViewById(R.id.mark_strangerDetail_ly).performClick();
        Dialog mark = ShadowDialog.getLatestDialog();
        assertTrue(mark instanceof MarkNumberDialog);
        GridView types = (GridView) mark.findViewById(R.id.datalist);
        int custom = types.getAdapter().getCount() - 1;
        assertEquals("自定义", ((ContactSelection) types.getAdapter().getItem(custom)).name);
        types.performItemClick(null, custom, custom);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomMarkDialog);

        page.findViewById(R.id.iab_ib_more).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        menu.getListView().performItemClick(null, 0, 0);
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("13912340002", add.getStringExtra("phone"));
    }

    @Test
    public void aSecretCodeTypedInTheDialerIsBroadcast() throws Exception {
        Main main = startMainWithCalls();
        ((EditText) main.findViewById(R.id.digits)).setText("*#*#4636#*#*");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.provider.Telephony.SECRET_CODE".equals(i.getAction())).findFirst().get();
        assertEquals("android_secret_code://4636", sent.getDataString());
    }

    @Test
    public void theDialEntryCodeOfThePrivacySpaceOpensIt() throws Exception {
        Main main = startMainWithCalls();
        PrivacySP.savePrivacyCmd(main, "#135790");
        PrivacySP.savePrivacyCmdSwitch(main, true);
        shadowOf(main).clearNextStartedActivities();
        EditText digits = (EditText) main.findViewById(R.id.digits);
        digits.setText("#135790");
        assertEquals(PrivacySpaceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", digits.getText().toString());
    }

    @Test
    public void aTelNumberHandedToMainFillsTheDialPad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).setData(android.net.Uri.parse("tel:10086"))).setup().get();
        EditText digits = (EditText) main.findViewById(R.id.digits);
        for (int i = 0; i < 20 && digits.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("10086", digits.getText().toString());
    }

    private Main startMainWithCalls() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        CallLogTestProvider.addCall(app, "13912340002", CallLog.Calls.MISSED_TYPE, 5);
        return Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
    }

    /** The detail of the newest call, a stranger's, opened by its row's detail button. */
    private StrangeCallsDetailActivity openStrangersDetail() throws Exception {
        Main main = startMainWithCalls();
        ListAdapter list = waitForRows(main, R.id.calllogs_list, 2);
        ListView listView = (ListView) main.findViewById(R.id.calllogs_list);
        list.getView(0, null, listView).findViewById(R.id.call_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StrangeCallsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(StrangeCallsDetailActivity.class, detail).setup().get();
    }

    private static void chooseFilter(Main main, int position) {
        main.findViewById(R.id.iab_drop_down).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        menu.getListView().performItemClick(null, position, position);
    }

    /** The first line of a row as the dial tab's list shows it. */
    private static String shownLine1(Main main, int row) {
        ListView calls = (ListView) main.findViewById(R.id.calllogs_list);
        View shown = calls.getChildAt(calls.getHeaderViewsCount() + row - calls.getFirstVisiblePosition());
        return ((TextView) shown.findViewById(R.id.line1)).getText().toString();
    }

    /** Lets the loaders' threads and the main looper run until the list's adapter has the rows. */
    private static ListAdapter waitForRows(Main main, int listId, int rows) throws InterruptedException {
        ListAdapter adapter = null;
        for (int i = 0; i < 200 && (adapter == null || adapter.getCount() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            adapter = ((ListView) main.findViewById(listId)).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
        }
        return adapter;
    }
}
