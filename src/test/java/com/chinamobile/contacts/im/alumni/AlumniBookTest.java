package com.chinamobile.contacts.im.alumni;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import server.StandIns;
import server.alumni.AlumniServer;

/**
 * The alumni book, signed in, from the cloud tab's alumni tile: the user's records, joining and
 * leaving them, the creator's member management and dissolving, and inviting members by SMS; signed in
 * through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class AlumniBookTest {

    private StandIns standIns;
    private AlumniServer server;
    private String recordId;
    private String otherRecordId;
    private String me;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        SignInSteps.forgetTheLastTestsApp(org.robolectric.RuntimeEnvironment.getApplication());
        // The user has accepted the first-use agreement (else every screen redirects to it).
        SettingsPrefs.setFirstAgree(org.robolectric.RuntimeEnvironment.getApplication(), true);
        standIns = StandIns.forTests().reset();
        server = standIns.alumni;
        // 13900000001 made a card of his own before (on another phone).
        me = server.addOwnCard(standIns.accounts.open("13900000001"), "李雷", "13900000001");
        String classmate = server.addCard("韩梅梅", "13900000002");
        recordId = server.addRecord("北大2008级", classmate, me);
        otherRecordId = server.addRecord("清华2010级", classmate);
    }

    @Test
    public void homeListsMyRecordsAndOpensOne() throws Exception {
        signIn("13900000001");
        Alumniactivity home = openHome();
        ListView list = (ListView) home.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        AlumniInfo record = (AlumniInfo) list.getAdapter().getItem(0);
        assertEquals("北大2008级", record.getName());
        assertEquals("2", record.getCount());

        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AlumniListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(recordId, next.getStringExtra("alumni_record_id"));
    }

    @Test
    public void recordPageListsItsMembersAndOpensOne() throws Exception {
        signIn("13900000001");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlumniListActivity.class)
                .putExtra("alumni_record_id", recordId).putExtra("name", "北大2008级");
        AlumniListActivity page = Robolectric.buildActivity(AlumniListActivity.class, intent).setup().get();
        com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView members =
                (com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView) page.findViewById(R.id.alumniCardListView);
        waitFor(() -> members.getAlumniListAdapter().getCount() >= 2);
        assertEquals(2, members.getAlumniListAdapter().getCount());
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            names.add(((AlumniCard) members.getAlumniListAdapter().getItem(i)).getName());
        }
        assertTrue(names.contains("韩梅梅"));
        assertTrue(names.contains("李雷"));

        page.onItemClick(members.getListView(), null, 0, 0);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserWithoutACardFindsARecordAndAppliesWithTheNameTyped() throws Exception {
        signIn("13900000009");
        Alumniactivity home = openHome();
        home.findViewById(R.id.setting_search_alumni).performClick();
        AlumniSearchActivity search = Robolectric.buildActivity(AlumniSearchActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ((com.chinamobile.contacts.im.alumni.adapter.AlumniSearchLayout) search.findViewById(R.id.search_layout)).getAlumni_search_edit().setText("清华");
        search.findViewById(R.id.enterprise_btn_searchcancle).performClick();
        final ListView hits = (ListView) search.findViewById(R.id.listview);
        waitFor(() -> hits.getAdapter().getCount() > 0);
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("清华2010级", ((AlumniInfo) hits.getAdapter().getItem(0)).getName());
        hits.performItemClick(null, 0, 0);
        AlumniDetailActivity detail = Robolectric.buildActivity(AlumniDetailActivity.class,
                Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.submit).performClick();

        // No card: the identity screen asks for a name.
        AlumniAuthActivity page = Robolectric.buildActivity(AlumniAuthActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        android.view.View noCard = page.findViewById(R.id.view3);
        assertEquals(android.view.View.VISIBLE, noCard.getVisibility());
        ((android.widget.EditText) page.findViewById(R.id.editText1)).setText("赵同学");
        noCard.findViewById(R.id.submit).performClick();
        waitFor(page::isFinishing);
        assertTrue(server.memberNames(otherRecordId).contains("赵同学"));
    }

    @Test
    public void creatingARecordByNameMakesTheUserItsFirstMember() throws Exception {
        signIn("13900000009");
        Alumniactivity home = openHome();
        home.findViewById(R.id.setting_creat_alumni).performClick();
        Alumnicreatbyname page = Robolectric.buildActivity(Alumnicreatbyname.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.setting_alumni_alumniname)).setText("复旦2012级");
        ((android.widget.EditText) page.findViewById(R.id.setting_alumni_name)).setText("王老师");
        page.findViewById(R.id.setting_alumni_creat).performClick();
        waitFor(page::isFinishing);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Alumnicreatsucess.class.getName(), next.getComponent().getClassName());
        String created = next.getStringExtra("alumni_record_id");
        assertTrue(server.hasRecord(created));
        assertEquals("[王老师]", server.memberNames(created).toString());
    }

    @Test
    public void aMemberLeavesTheRecordAfterConfirming() throws Exception {
        signIn("13900000001");
        AlumniMoreAdministratorActivity page = openRecordInfo("北大2008级");
        assertEquals(android.view.View.GONE, page.findViewById(R.id.admin_layout).getVisibility());
        page.findViewById(R.id.login_bar_code_btn).performClick();
        confirm();
        waitFor(page::isFinishing);
        assertEquals("[韩梅梅]", server.memberNames(recordId).toString());
    }

    @Test
    public void theCreatorRemovesAMemberAndDissolvesTheRecord() throws Exception {
        signIn("13900000001");
        String mine = server.addRecord("复旦2012级", me, server.addCard("赵同学", "13900000005"));
        AlumniMoreAdministratorActivity info = openRecordInfo("复旦2012级");
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.admin_layout).getVisibility());

        info.findViewById(R.id.member_manager_layout).performClick();
        AlumniMembersManage page = Robolectric.buildActivity(AlumniMembersManage.class,
                Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int row = "赵同学".equals(((AlumniCard) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        // The delete icon of 赵同学's row, then the action icon that commits.
        list.getAdapter().getView(row, null, list).findViewById(R.id.icon1).performClick();
        page.findViewById(R.id.iab_ib_action).performClick();
        waitFor(() -> server.memberNames(mine).size() == 1);
        assertEquals("[李雷]", server.memberNames(mine).toString());

        info.findViewById(R.id.login_bar_code_btn).performClick();
        confirm();
        waitFor(info::isFinishing);
        assertFalse(server.hasRecord(mine));
    }

    @Test
    public void invitingTwoContactsOfOneNumberSavesThePickedOne() throws Exception {
        signIn("13900000001");
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.install();
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        long first = com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "王芳", "13900000003");
        long second = com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "王芳(新)", "13900000003");
        String mine = server.addRecord("复旦2012级", me);
        AlumniMoreAdministratorActivity info = openRecordInfo("复旦2012级");

        // "添加成员" → "从联系人添加", and the two contacts picked.
        info.findViewById(R.id.add_member_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(info).getNextStartedActivityForResult();
        Shadows.shadowOf(info).clearNextStartedActivities();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) first);
        ids.add((int) second);
        Shadows.shadowOf(info).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra(com.chinamobile.contacts.im.contacts.ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY, ids));
        waitFor(() -> Shadows.shadowOf(info).peekNextStartedActivity() != null);

        // One number twice: the user picks the card to keep, then saves.
        ActivityController<AlumniChooseAddCards> chooser = Robolectric.buildActivity(AlumniChooseAddCards.class,
                Shadows.shadowOf(info).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        android.widget.ExpandableListView cards = (android.widget.ExpandableListView) chooser.get().findViewById(R.id.expandable_view);
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        chooser.get().findViewById(R.id.iab_ib_action).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        chooser.pause().stop().destroy();

        AlumniSendMMSInvite invite = Robolectric.buildActivity(AlumniSendMMSInvite.class,
                Shadows.shadowOf(chooser.get()).getNextStartedActivity()).setup().get();
        invite.findViewById(R.id.mms_invite).performClick();
        waitFor(invite::isFinishing);
        assertEquals(2, server.memberNames(mine).size());
        assertEquals("[13900000003]", server.invitations().toString());
    }

    @Test
    public void theUserJoinsARecommendedRecordWithTheirCard() throws Exception {
        signIn("13900000001");
        Alumniactivity home = openHome();
        home.findViewById(R.id.recommend_alumni).performClick();
        AlumniRecomActivity page = Robolectric.buildActivity(AlumniRecomActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("清华2010级", ((AlumniInfo) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        AlumniDetailActivity detail = Robolectric.buildActivity(AlumniDetailActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.submit).performClick();
        waitFor(detail::isFinishing);
        assertTrue(server.memberNames(otherRecordId).contains("李雷"));
    }

    @Test
    public void memberTypedByHandIsAddedWithoutAnInvitation() throws Exception {
        signIn("13900000001");
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        AlumniAddOneMember page = Robolectric.buildActivity(AlumniAddOneMember.class,
                AlumniAddOneMember.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record)).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.editText1)).setText("孙老师");
        ((android.widget.EditText) page.findViewById(R.id.editText2)).setText("13900000009");
        ((android.widget.CheckBox) page.findViewById(R.id.checkBox1)).setChecked(false);
        page.onClick(page.getIcloudActionBar().findViewById(R.id.iab_ib_action));
        waitFor(page::isFinishing);
        assertTrue(server.memberNames(recordId).contains("孙老师"));
        assertTrue(server.invitations().isEmpty());
    }

    /** Signs mobile in through the cloud tab's login screen. */
    private static void signIn(String mobile) throws Exception {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(ctx, true);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        signInFromTheCloudTab(ctx, mobile);
    }

    /** Main, on its cloud tab. */
    private static com.chinamobile.contacts.im.Main cloudTab() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(ctx, true);
        com.chinamobile.contacts.im.Main main = Robolectric.buildActivity(com.chinamobile.contacts.im.Main.class).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        main.findViewById(R.id.tab_cloud_container).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The cloud tab's alumni tile: the alumni home, once it has read the user's card. */
    private Alumniactivity openHome() throws Exception {
        com.chinamobile.contacts.im.Main main = cloudTab();
        tile(main.getCurrentFragment().getView(), com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs.ALUMNI).performClick();
        final AlumniCard before = JsonRpcInvoker.mCard;
        Alumniactivity home = Robolectric.buildActivity(Alumniactivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> JsonRpcInvoker.mCard != before);
        return home;
    }

    /** The named record of the alumni home, then its "more": the record's info screen. */
    private AlumniMoreAdministratorActivity openRecordInfo(String record) throws Exception {
        Alumniactivity home = openHome();
        final ListView list = (ListView) home.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (record.equals(((AlumniInfo) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        AlumniListActivity members = Robolectric.buildActivity(AlumniListActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        members.getIcloudActionBar().findViewById(R.id.iab_ib_more).performClick();
        return Robolectric.buildActivity(AlumniMoreAdministratorActivity.class,
                Shadows.shadowOf(members).getNextStartedActivityForResult().intent).setup().get();
    }

    private static android.view.View tile(android.view.View root, Object plug) {
        if (plug == root.getTag()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = tile(((android.view.ViewGroup) root).getChildAt(i), plug);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNoticeEndingInTheReloadPhraseMakesItTappable() {
        com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout notice =
                new com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout(org.robolectric.RuntimeEnvironment.getApplication());
        notice.setRefresh(R.drawable.no_wiff_b, "网络不稳定，请重新加载", new android.text.style.ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
            }
        });
        CharSequence text = ((android.widget.TextView) notice.findViewById(R.id.no_wiff_title)).getText();
        assertTrue(text instanceof android.text.Spanned);
        assertEquals(1, ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ClickableSpan.class).length);
    }

    /** "确定" of the dialog shown last. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
    }
}
