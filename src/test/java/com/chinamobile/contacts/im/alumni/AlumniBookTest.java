package com.chinamobile.contacts.im.alumni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import server.alumni.AlumniServer;

/** The alumni book: the user's records on the home screen, and inviting members by SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class AlumniBookTest {

    private AlumniServer server;
    private String oldUrl;
    private String recordId;
    private String otherRecordId;
    private String me;

    @Before
    public void setUp() throws Exception {
        // The user has accepted the first-use agreement (else every screen redirects to it).
        SettingsPrefs.setFirstAgree(org.robolectric.RuntimeEnvironment.getApplication(), true);
        server = new AlumniServer();
        me = server.addOwnCard("", "李雷", "13900000001");
        String classmate = server.addCard("韩梅梅", "13900000002");
        recordId = server.addRecord("北大2008级", classmate, me);
        otherRecordId = server.addRecord("清华2010级", classmate);
        oldUrl = GlobalAPIURLs.BASE_PIM_URL;
        GlobalAPIURLs.BASE_PIM_URL = server.url();
    }

    @After
    public void tearDown() throws Exception {
        GlobalAPIURLs.BASE_PIM_URL = oldUrl;
        server.close();
    }

    @Test
    public void homeListsMyRecordsAndOpensOne() throws Exception {
        Alumniactivity home = Robolectric.buildActivity(Alumniactivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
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
    public void inviteAddsMembersAndSendsSms() throws Exception {
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        ArrayList<AlumniCard> picked = new ArrayList<AlumniCard>();
        AlumniCard card = new AlumniCard();
        card.setName("王芳");
        card.setNumber("13900000003");
        ArrayList<String> mobile = new ArrayList<String>();
        mobile.add("13900000003");
        card.setMobile(mobile);
        picked.add(card);
        AlumniSendMMSInvite page = Robolectric.buildActivity(AlumniSendMMSInvite.class,
                AlumniSendMMSInvite.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record, picked))
                .setup().get();
        page.findViewById(R.id.mms_invite).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.memberNames(recordId).contains("王芳"));
        assertEquals("13900000003", server.invitations().get(0));
    }

    @Test
    public void recordPageListsItsMembersAndOpensOne() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlumniListActivity.class)
                .putExtra("alumni_record_id", recordId).putExtra("name", "北大2008级");
        AlumniListActivity page = Robolectric.buildActivity(AlumniListActivity.class, intent).setup().get();
        com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView members =
                (com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView) page.findViewById(R.id.alumniCardListView);
        for (int i = 0; i < 100 && members.getAlumniListAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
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
    public void searchFindsARecordAndTheUserAppliesToJoin() throws Exception {
        AlumniSearchActivity search = Robolectric.buildActivity(AlumniSearchActivity.class).setup().get();
        ((com.chinamobile.contacts.im.alumni.adapter.AlumniSearchLayout) search.findViewById(R.id.search_layout)).getAlumni_search_edit().setText("清华");
        search.findViewById(R.id.enterprise_btn_searchcancle).performClick();
        ListView hits = (ListView) search.findViewById(R.id.listview);
        for (int i = 0; i < 100 && hits.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, hits.getAdapter().getCount());
        AlumniInfo found = (AlumniInfo) hits.getAdapter().getItem(0);
        assertEquals("清华2010级", found.getName());
        hits.performItemClick(null, 0, 0);
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(AlumniDetailActivity.class.getName(), detail.getComponent().getClassName());

        // With a card of their own the user joins directly (mode 1).
        AlumniCard own = new AlumniCard();
        own.setCard_id(me);
        com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker.mCard = own;
        AlumniDetailActivity page = Robolectric.buildActivity(AlumniDetailActivity.class,
                AlumniDetailActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), found, 1)).setup().get();
        page.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.memberNames(otherRecordId).contains("李雷"));
    }

    @Test
    public void creatingARecordByNameMakesTheUserItsFirstMember() throws Exception {
        com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker.mCard = null;
        Alumnicreatbyname page = Robolectric.buildActivity(Alumnicreatbyname.class).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.setting_alumni_alumniname)).setText("复旦2012级");
        ((android.widget.EditText) page.findViewById(R.id.setting_alumni_name)).setText("王老师");
        page.findViewById(R.id.setting_alumni_creat).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Alumnicreatsucess.class.getName(), next.getComponent().getClassName());
        String created = next.getStringExtra("alumni_record_id");
        assertTrue(server.hasRecord(created));
        assertEquals("[王老师]", server.memberNames(created).toString());
    }

    @Test
    public void aMemberLeavesTheRecordAfterConfirming() throws Exception {
        AlumniCard own = new AlumniCard();
        own.setCard_id(me);
        com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker.mCard = own;
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        AlumniMoreAdministratorActivity page = Robolectric.buildActivity(AlumniMoreAdministratorActivity.class,
                AlumniMoreAdministratorActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record))
                .setup().get();
        page.findViewById(R.id.login_bar_code_btn).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.chinamobile.contacts.im.view.HintsDialog);
        // "确定" in the confirmation.
        new AlumniMoreAdministratorActivity.ExitConfirmListener(page).OnPositiveButtonClickListener("");
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertEquals("[韩梅梅]", server.memberNames(recordId).toString());
    }

    @Test
    public void userWithoutACardTypesANameToApply() throws Exception {
        com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker.mCard = new AlumniCard();
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(otherRecordId);
        record.setName("清华2010级");
        AlumniAuthActivity page = Robolectric.buildActivity(AlumniAuthActivity.class,
                AlumniAuthActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record)).setup().get();
        android.view.View noCard = page.findViewById(R.id.view3);
        assertEquals(android.view.View.VISIBLE, noCard.getVisibility());
        ((android.widget.EditText) page.findViewById(R.id.editText1)).setText("赵同学");
        noCard.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.memberNames(otherRecordId).contains("赵同学"));
    }

    @Test
    public void creatorRemovesAMember() throws Exception {
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        AlumniMembersManage page = Robolectric.buildActivity(AlumniMembersManage.class,
                AlumniMembersManage.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), record)).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        int row = "李雷".equals(((AlumniCard) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        // The delete icon of 李雷's row, then the action icon that commits.
        list.getAdapter().getView(row, null, list).findViewById(R.id.icon1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        page.onClick(page.getIcloudActionBar().findViewById(R.id.iab_ib_action));
        for (int i = 0; i < 100 && server.memberNames(recordId).size() > 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[韩梅梅]", server.memberNames(recordId).toString());
    }

    @Test
    public void recommendedListShowsRecordsTheUserIsNotInAndOpensOneToJoin() throws Exception {
        AlumniRecomActivity page = Robolectric.buildActivity(AlumniRecomActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        AlumniInfo recommended = (AlumniInfo) list.getAdapter().getItem(0);
        assertEquals("清华2010级", recommended.getName());
        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AlumniDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherRecordId, next.getStringExtra("alumni_record_id"));
    }

    @Test
    public void memberTypedByHandIsAddedWithoutAnInvitation() throws Exception {
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        AlumniAddOneMember page = Robolectric.buildActivity(AlumniAddOneMember.class,
                AlumniAddOneMember.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record)).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.editText1)).setText("孙老师");
        ((android.widget.EditText) page.findViewById(R.id.editText2)).setText("13900000009");
        ((android.widget.CheckBox) page.findViewById(R.id.checkBox1)).setChecked(false);
        page.onClick(page.getIcloudActionBar().findViewById(R.id.iab_ib_action));
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.memberNames(recordId).contains("孙老师"));
        assertTrue(server.invitations().isEmpty());
    }
}
