package com.chinamobile.contacts.im.enterpriseContact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.multiCall.MultiCallChooseContact;
import com.chinamobile.contacts.im.enterpriseContact.multiCall.MultiCallChooseEnterprise;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.im.pullableview.PullToRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.StandIns;
import server.enterprise.EabServer;

/**
 * The enterprise directory: the weekly sync downloads the user's companies and members from the
 * eab server; a call from a member's number is then known, and the screens browse the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class EnterpriseDirectoryTest {

    private EabServer server;
    private Context ctx;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().reset().eab;
        server.addEnterprise("e1", "移动公司");
        server.addDepartment("e1", "d1", "0", "市场部");
        server.addDepartment("e1", "d2", "d1", "渠道组");
        server.addMember("e1", "d1", "张三", "13800000001", "经理");
        ctx = RuntimeEnvironment.getApplication();
        // The user agreed on the first start's agreement screen; this test's own app, not a preference file cached
        // for the last test's, holds it.
        SignInSteps.forgetTheLastTestsApp(ctx);
        android.view.View agree = Robolectric.buildActivity(com.chinamobile.contacts.im.AgreementForFirst.class)
                .setup().get().findViewById(R.id.dialog_btn_positive);
        assertTrue(agree.isShown());
        agree.performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EnterpriseContactUtils.enterpriseCache = null;
        EnterpriseDBManager.getInstance(ctx).DBempty();
        EnterpriseDataManager.forgetTrees();
    }

    @Test
    public void syncedMemberIsKnownAsCallerAndBrowsable() {
        assertEquals("SUCCESS", EnterpriseContactUtils.syncEnterpriseData(ctx));
        assertTrue(server.methods().contains("eab/io/sync/list"));

        assertTrue(EnterpriseContactUtils.isEnterpriseNumber(ctx, "13800000001"));
        assertFalse(EnterpriseContactUtils.isEnterpriseNumber(ctx, "13800000009"));
        EnterpriseContact caller = EnterpriseContactUtils.getEnterpriseItem(ctx, "13800000001");
        assertEquals("张三", caller.name);
        assertEquals("移动公司", caller.company);
        assertEquals("市场部", caller.org);

        List<DeptInfo> companies = new ArrayList<DeptInfo>();
        List<EnterpriseInfo> departments = new ArrayList<EnterpriseInfo>();
        EnterpriseDataManager.loadCompany(ctx, "", companies, departments, "e1");
        assertEquals(1, departments.size());
        assertEquals("市场部", departments.get(0).getFullName());

        departments.clear();
        List<ContactEntry> members = new ArrayList<ContactEntry>();
        EnterpriseDataManager.loadOrganization(ctx, "", departments, members, "e1", "d1", false);
        assertEquals("渠道组", departments.get(0).getFullName());
        assertEquals(1, members.size());
        assertEquals("张三", members.get(0).getContactData().getStructuredName().getDisplayName());
    }

    @Test
    public void searchScreenFindsMembersByNameOnTheServer() throws Exception {
        EnterpriseContactUtils.syncEnterpriseData(ctx);
        Intent intent = new Intent(ctx, EnterpriseMainActivity.class).putExtra("type", 3);
        EnterpriseMainActivity page = Robolectric.buildActivity(EnterpriseMainActivity.class, intent).setup().get();
        android.widget.EditText edit = (android.widget.EditText) page.findViewById(R.id.search_bar_edit);
        edit.setText("张");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) page.findViewById(R.id.enterprise_search_listview);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        ContactEntry hit = (ContactEntry) list.getAdapter().getItem(0);
        assertEquals("张三", hit.getContactData().getStructuredName().getDisplayName());
        assertTrue(server.methods().contains("eab/io/search"));
    }

    @Test
    public void companyListOpensTheCompany() throws Exception {
        EnterpriseListActivity page = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.enterprise_list_items);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EnterpriseMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("e1", next.getStringExtra("company_id"));
        assertEquals("移动公司", EnterpriseDataManager.navigationPath.get(0).getName());
    }

    @Test
    public void userInNoCompanyIsShownTheNotFoundPage() throws Exception {
        StandIns.forTests().reset(); // a directory that holds no company
        EnterpriseListActivity page = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EnterpriseNotFoundActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void callerDetailShowsTheMemberAndDials() throws Exception {
        EnterpriseContactUtils.syncEnterpriseData(ctx);
        EnterpriseContact caller = EnterpriseContactUtils.getEnterpriseItem(ctx, "13800000001");
        Intent intent = new Intent(ctx, EnterpriseContactDetailActivity.class)
                .putExtra("type", 1).putExtra("enterprise_contact_details", caller);
        EnterpriseContactDetailActivity page = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, intent).setup().get();
        assertEquals("张三", ((TextView) page.findViewById(R.id.enterprise_detail_name)).getText().toString());
        assertEquals("经理", ((TextView) page.findViewById(R.id.enterprise_detail_position)).getText().toString());
        LinearLayout phones = (LinearLayout) page.findViewById(R.id.enterprise_detail_phones);
        assertEquals(1, phones.getChildCount());
        phones.getChildAt(0).performClick();
        Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void multiCallChooserShowsTheDirectoryAndAddsAMemberTwoLevelsDown() throws Exception {
        server.addMember("e1", "d2", "王五", "13800000003", "职员");
        // the operator has the multi-party call on for signed-in users
        StandIns.forTests().config.addPage(new org.json.JSONObject().put("page", "multiCallSwitch"), true);
        // Signed in through the login screen; a minute after the start its periodic tasks read the user's companies.
        SignInSteps.forgetTheLastTestsApp(ctx);
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(ctx, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SignInSteps.signInFromTheCloudTab(ctx, "13800000009");
        SignInSteps.waitFor(() -> com.chinamobile.contacts.im.multicall.MultiCallManager.getInstance().isAvailable(ctx));
        // the dialer's multi-call entry shows in a new Main
        com.chinamobile.contacts.im.Main main = Robolectric.buildActivity(com.chinamobile.contacts.im.Main.class,
                new Intent(ctx, com.chinamobile.contacts.im.Main.class)).setup().get();
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        SignInSteps.waitFor(() -> server.methods().contains("eab/io/sync/list"));

        // The dialer's multi-call entry opens the call; its add tile opens the member chooser.
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.iab_ib_multi_call).isShown());
        // Main's start asked for the call log permissions; only what the tap starts is looked at
        Shadows.shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iab_ib_multi_call).performClick();
        // without free minutes left, the call opens once the server has answered about the award
        SignInSteps.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity.class.getName(), opened.getComponent().getClassName());
        com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity call = Robolectric.buildActivity(
                com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity.class, opened).setup().get();
        android.widget.GridView grid = (android.widget.GridView) call.findViewById(R.id.callmanager_gridview);
        int add = grid.getAdapter().getCount() - 1;
        assertTrue(grid.getChildAt(add).isShown());
        grid.performItemClick(grid.getChildAt(add), add, add);
        com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity chooser = Robolectric.buildActivity(
                com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity.class,
                Shadows.shadowOf(call).getNextStartedActivity()).setup().get();
        ListView people = (ListView) chooser.findViewById(R.id.multcall_listview);
        assertEquals(2, people.getHeaderViewsCount()); // the directory's, then the manual entry's
        assertTrue(people.getAdapter().getView(0, null, people).isShown());
        people.getAdapter().getView(0, null, people).performClick();

        MultiCallChooseEnterprise companies = Robolectric.buildActivity(MultiCallChooseEnterprise.class,
                Shadows.shadowOf(chooser).getNextStartedActivity()).setup().get();
        ListView list = (ListView) companies.findViewById(R.id.enterprise_list_items);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        list.performItemClick(null, 0, 0);
        MultiCallChooseContact page = Robolectric.buildActivity(MultiCallChooseContact.class,
                Shadows.shadowOf(companies).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) page.findViewById(R.id.enterprise_search_listview);
        waitFor(rows, 1);
        assertEquals("市场部", ((EnterpriseInfo) rows.getAdapter().getItem(0)).getFullName());
        tap(rows, 0);
        for (int i = 0; i < 100 && rows.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("渠道组", ((EnterpriseInfo) rows.getAdapter().getItem(0)).getFullName());
        tap(rows, 0);
        for (int i = 0; i < 100 && !(rows.getAdapter().getItem(0) instanceof ContactEntry); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("王五", ((ContactEntry) rows.getAdapter().getItem(0)).getName());
        tap(rows, 0);
        assertTrue(page.findViewById(R.id.bsave).isShown());
        page.findViewById(R.id.bsave).performClick();
        assertEquals("13800000003", com.chinamobile.contacts.im.App.callSession.members.get(0).phoneNumber);
    }

    @Test
    public void multiCallSearchFindsTheMemberAgainWhenTheWordIsTypedAgain() throws Exception {
        server.addMember("e1", "d2", "王五", "13800000003", "职员");
        StandIns.forTests().config.addPage(new org.json.JSONObject().put("page", "multiCallSwitch"), true);
        SignInSteps.forgetTheLastTestsApp(ctx);
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(ctx, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SignInSteps.signInFromTheCloudTab(ctx, "13800000009");
        SignInSteps.waitFor(() -> com.chinamobile.contacts.im.multicall.MultiCallManager.getInstance().isAvailable(ctx));
        // the dialer's multi-call entry, the call's add tile, then the chooser's search bar
        com.chinamobile.contacts.im.Main main = Robolectric.buildActivity(com.chinamobile.contacts.im.Main.class,
                new Intent(ctx, com.chinamobile.contacts.im.Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.iab_ib_multi_call).isShown());
        Shadows.shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iab_ib_multi_call).performClick();
        SignInSteps.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity call = Robolectric.buildActivity(
                com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = (android.widget.GridView) call.findViewById(R.id.callmanager_gridview);
        int add = grid.getAdapter().getCount() - 1;
        assertTrue(grid.getChildAt(add).isShown());
        grid.performItemClick(grid.getChildAt(add), add, add);
        com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity chooser = Robolectric.buildActivity(
                com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity.class,
                Shadows.shadowOf(call).getNextStartedActivity()).setup().get();
        assertTrue(chooser.findViewById(R.id.multcall_choose_searchbar).isShown());
        chooser.findViewById(R.id.multcall_choose_searchbar).performClick();
        com.chinamobile.contacts.im.multicall.ui.MultCallContactSearchActivity search = Robolectric.buildActivity(
                com.chinamobile.contacts.im.multicall.ui.MultCallContactSearchActivity.class,
                Shadows.shadowOf(chooser).getNextStartedActivity()).setup().get();
        android.widget.EditText edit = (android.widget.EditText) search.findViewById(R.id.multcall_search_edit);
        ListView results = (ListView) search.findViewById(R.id.multcall_searchlistview);

        // "王" finds 王五 on the server; the box cleared and "王" typed again finds him again
        edit.setText("王");
        assertEquals("[王五]", searchedOnTheServer(results, 1));
        edit.setText("");
        edit.setText("王");
        assertEquals("[王五]", searchedOnTheServer(results, 2));
        assertTrue(results.isShown());
    }

    /** After the n-th eab/io/search has come (or a while without it), the names the list shows. */
    private String searchedOnTheServer(ListView results, int n) throws Exception {
        for (int i = 0; i < 100 && java.util.Collections.frequency(server.methods(), "eab/io/search") < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 40 && names.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (int j = 0; j < results.getAdapter().getCount(); j++) {
                Object row = results.getAdapter().getItem(j);
                if (row instanceof com.chinamobile.contacts.im.contacts.model.ContactRecord2) {
                    names.add(((com.chinamobile.contacts.im.contacts.model.ContactRecord2) row).getName());
                }
            }
        }
        return names.toString();
    }

    @Test
    public void pullingDownADepartmentFetchesNewMembers() throws Exception {
        EnterpriseContactUtils.syncEnterpriseData(ctx);
        // The company from the company list, then its department 市场部 (row 0).
        EnterpriseMainActivity page = openFromTheCompanyList("移动公司");
        ListView list = (ListView) page.findViewById(R.id.enterprise_search_listview);
        waitFor(list, 1);
        tap(list, 0);
        waitFor(list, 3);
        assertEquals(3, list.getAdapter().getCount()); // 渠道组, the members' header, 张三

        server.addMember("e1", "d1", "李四", "13800000002", "职员");
        PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.ep_refresh_root);
        pull(layout, 20, 400);
        assertTrue(list.getTranslationY() > 0); // held open while refreshing
        waitFor(list, 4);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(server.methods().contains("eab/io/sync/update"));
        // Members are sorted by pinyin: 李四 (li) comes before 张三 (zhang).
        ContactEntry added = (ContactEntry) list.getAdapter().getItem(2);
        assertEquals("李四", added.getContactData().getStructuredName().getDisplayName());
        for (int i = 0; i < 100 && list.getTranslationY() != 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(0f, list.getTranslationY(), 0f); // closed again after the result
    }

    @Test
    public void anEnterprisesDepartmentsOpenByTapsDownToTheirMembers() throws Exception {
        server.addEnterprise("e-2", "分公司");
        server.addDepartment("e-2", "d3", "0", "财务部");
        server.addDepartment("e-2", "d4", "d3", "核算组");
        server.addMember("e-2", "d4", "赵六", "13800000006", "会计");
        EnterpriseContactUtils.syncEnterpriseData(ctx);

        EnterpriseMainActivity enterprise = openFromTheCompanyList("分公司");
        ListView list = (ListView) enterprise.findViewById(R.id.enterprise_search_listview);
        waitFor(list, 2);
        assertEquals("财务部", ((EnterpriseInfo) list.getAdapter().getItem(1)).getFullName()); // after the header
        tap(list, 1);
        Intent next = Shadows.shadowOf(enterprise).getNextStartedActivity();
        assertEquals("d3", next.getStringExtra("org_id"));

        EnterpriseMainActivity department = Robolectric.buildActivity(EnterpriseMainActivity.class, next).setup().get();
        list = (ListView) department.findViewById(R.id.enterprise_search_listview);
        waitFor(list, 1);
        assertEquals("核算组", ((EnterpriseInfo) list.getAdapter().getItem(0)).getFullName());
        tap(list, 0);
        for (int i = 0; i < 100 && !(list.getAdapter().getItem(0) instanceof ContactEntry); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("赵六", ((ContactEntry) list.getAdapter().getItem(0)).getName());
    }

    /** The company list's row of the named company, tapped: the screen it opens. */
    private EnterpriseMainActivity openFromTheCompanyList(String company) throws Exception {
        EnterpriseListActivity page = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.enterprise_list_items);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            java.util.Map<?, ?> row = (java.util.Map<?, ?>) list.getAdapter().getItem(i);
            if (company.equals(((EnterpriseInfo) row.get("data")).getFullName())) {
                list.performItemClick(null, i, i);
            }
        }
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EnterpriseMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EnterpriseMainActivity.class, next).setup().get();
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void longPressedMemberIsSavedToThePhonesContacts() throws Exception {
        server.addMember("e1", "d2", "王五", "13800000003", "职员");
        EnterpriseContactUtils.syncEnterpriseData(ctx);
        ContactsTestProvider.install();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent intent = new Intent(ctx, EnterpriseMainActivity.class)
                .putExtra("company_id", "e1").putExtra("org_id", "d2").putExtra("type", 2)
                .putExtra("item_name_for_title", "渠道组");
        EnterpriseMainActivity page = Robolectric.buildActivity(EnterpriseMainActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.enterprise_search_listview);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getCount());

        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        page.findViewById(R.id.bsave).performClick();
        for (int i = 0; i < 100 && savedNumbers().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[王五 13800000003]", savedNumbers().toString());
    }

    /** "name number" of every phone row in the phone's contacts. */
    private List<String> savedNumbers() {
        List<String> rows = new ArrayList<String>();
        Cursor names = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1}, null, null, null);
        java.util.Map<Long, String> nameOf = new java.util.HashMap<Long, String>();
        List<long[]> phoneRows = new ArrayList<long[]>();
        List<String> phones = new ArrayList<String>();
        while (names != null && names.moveToNext()) {
            String mime = names.getString(1);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                nameOf.put(names.getLong(0), names.getString(2));
            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                phoneRows.add(new long[] {names.getLong(0)});
                phones.add(names.getString(2));
            }
        }
        if (names != null) {
            names.close();
        }
        for (int i = 0; i < phones.size(); i++) {
            rows.add(nameOf.get(phoneRows.get(i)[0]) + " " + phones.get(i));
        }
        return rows;
    }

    @Test
    public void shortNumbersInContactsGetTheirLongNumbersSaved() throws Exception {
        ContactsTestProvider.install();
        long zhao = ContactsTestProvider.addContact(ctx, "赵六", "612345");
        ContactsTestProvider.addContact(ctx, "钱七", "13900000000");
        com.chinamobile.contacts.im.config.LoginInfoSP.saveIsvnet(ctx, 1);
        server.vnet.VnetServer vnet = StandIns.forTests().vnet;
        vnet.addMember("612345", "13811112222");
        SelectLongNumberActivity page = Robolectric.buildActivity(SelectLongNumberActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        EnterpriseContact found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (list.getAdapter() != null && list.getAdapter().getCount() == 1) {
                EnterpriseContact c = (EnterpriseContact) list.getAdapter().getItem(0);
                found = c.getLongNumber() != null ? c : null;
            }
        }
        assertEquals("[612345]", vnet.asked().toString());
        assertEquals("赵六", found.getName());
        assertEquals("13811112222", found.getLongNumber());

        page.findViewById(R.id.savelongnumber).performClick();
        assertTrue(savedNumbers().contains("赵六 13811112222"));
        assertEquals(1, found.getState());
    }

    @Test
    public void updateSettingSwitchesAutoUpdateAndFetchesChanges() throws Exception {
        EnterpriseContactUtils.syncEnterpriseData(ctx);
        server.addMember("e1", "d1", "李四", "13800000002", "职员");
        EntContactUpdateSettingActivity page = Robolectric.buildActivity(EntContactUpdateSettingActivity.class).setup().get();
        boolean before = com.chinamobile.contacts.im.prefs.EnterprisePrefs.isAutoUpdateEnabled(ctx);
        page.findViewById(R.id.setting_item_autoUpdate).performClick();
        assertEquals(!before, com.chinamobile.contacts.im.prefs.EnterprisePrefs.isAutoUpdateEnabled(ctx));

        page.findViewById(R.id.setting_item_Update).performClick();
        for (int i = 0; i < 100 && EnterpriseDBManager.getInstance(ctx).DBselectByOrg("e1", "市场部").size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, EnterpriseDBManager.getInstance(ctx).DBselectByOrg("e1", "市场部").size());
        assertTrue(server.methods().contains("eab/io/sync/update"));
    }

    @Test
    public void ssoArtifactIsTradedForADirectorySession() throws Exception {
        server.enterprise.SsoArtifactServer sso = StandIns.forTests().ssoArtifact;
        sso.setArtifact("art-42");
        server.acceptArtifact("art-42", "qs-1");
        com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils.loginBySsoArtifact(ctx, "", true);
        for (int i = 0; i < 100 && !"qs-1".equals(com.chinamobile.contacts.im.prefs.SettingsPrefs.getQytxlSession(ctx)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, sso.asked());
        assertTrue(server.methods().contains("auth/token/login"));
        assertEquals("qs-1", com.chinamobile.contacts.im.prefs.SettingsPrefs.getQytxlSession(ctx));
    }

    @Test
    public void vnetListOpensAVnetAndListsItsMembersKnownContactsFirst() throws Exception {
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(ctx, "周八", "13822223333");
        // The app's contact cache, loaded at start, knows the phone's contacts.
        com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().reload();
        server.vnet.VnetServer vnet = StandIns.forTests().vnet;
        vnet.addVnetMember("v1", "兰州分公司", "吴九", "612002", "13844445555");
        vnet.addVnetMember("v1", "兰州分公司", "周八", "612001", "13822223333");
        com.chinamobile.contacts.im.config.LoginInfoSP.saveIsvnet(ctx, 0);
        VnetListGansuActivity page = Robolectric.buildActivity(VnetListGansuActivity.class).setup().get();
        ListView vnets = (ListView) page.findViewById(R.id.vnetlist);
        waitFor(vnets, 1);
        assertEquals(1, vnets.getAdapter().getCount());
        vnets.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(VnetcontactListActivity.class.getName(), next.getComponent().getClassName());

        VnetcontactListActivity members = Robolectric.buildActivity(VnetcontactListActivity.class, next).setup().get();
        ListView list = (ListView) members.findViewById(R.id.svcontact_list);
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        com.chinamobile.contacts.im.enterpriseContact.model.PhoneContact first =
                (com.chinamobile.contacts.im.enterpriseContact.model.PhoneContact) list.getAdapter().getItem(0);
        assertEquals("周八", first.getDisplayName());
        assertEquals(1, first.getContactState());
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger put down at fromY and dragged to toY in steps, then lifted. */
    private static void pull(PullToRefreshLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (float y = fromY; y <= toY; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
