package com.chinamobile.contacts.im.mobilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMActivity;
import com.chinamobile.contacts.im.mobilecard.view.OneCardGroupAndSettingAc;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * The user's sub-numbers as the user-info reply stores them: the cache maps each bound order to
 * its number, keeps a pending one ("-1") out of the map, and turns the state code into the three
 * switches; the sub-number screen lists them and opens one for its settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class OneCardTest {

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    /** One test here signs in: each test reads its own app's preference files, not that login. */
    @Before
    public void ownPreferences() {
        com.chinamobile.contacts.im.login.SignInSteps.forgetTheLastTestsApp(RuntimeEnvironment.getApplication());
    }

    private static SubPhone subPhone(String number, String order, String state) {
        SubPhone s = new SubPhone();
        s.setSubphone(number);
        s.setOrder(order);
        s.setState(state);
        s.setAlias("");
        return s;
    }

    @Test
    public void storedSubPhonesFillTheCacheAndSwitches() {
        Context ctx = RuntimeEnvironment.getApplication();
        OneCardDao dao = new OneCardDao(ctx);
        dao.deleteAll();
        dao.save(subPhone("12583101", "1", "2"));
        dao.save(subPhone("12583102", "-1", "1"));
        SubPhone renamed = subPhone("12583101", "1", "2");
        renamed.setAlias("工作");
        dao.save(renamed);

        SubPhonesCache cache = SubPhonesCache.getInstance();
        cache.loadSubPhonesFromDB();

        assertEquals(2, cache.getSubPhones().size());
        assertEquals("工作", dao.queryData("12583101").getAlias());
        assertEquals("12583101", cache.getOrderPhoneMap().get("1"));
        assertFalse(cache.getOrderPhoneMap().containsKey("-1"));
        assertTrue(SettingsPrefs.isDeputyState(ctx, "1"));
        assertFalse(SettingsPrefs.isAnswerPhoneState(ctx, "1"));
        assertTrue(SettingsPrefs.isReceiveMessagesState(ctx, "1"));
    }

    @Test
    public void subNumberScreenListsThemAndOpensOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        OneCardDao dao = new OneCardDao(ctx);
        dao.deleteAll();
        SubPhone active = subPhone("12583101", "1", "0");
        active.setAlias("工作");
        active.setStatus("1");
        dao.save(active);
        SubPhone applying = subPhone("12583102", "-1", "0");
        applying.setStatus("0");
        dao.save(applying);

        OneCardGroupAndSettingAc page = Robolectric.buildActivity(OneCardGroupAndSettingAc.class).setup().get();
        assertEquals("工作", ((TextView) page.findViewById(R.id.number1_name_tv)).getText().toString());
        assertEquals("12583101", ((TextView) page.findViewById(R.id.number1_phone_tv)).getText().toString());
        assertEquals("业务办理中，请耐心等待", ((TextView) page.findViewById(R.id.number2_phone_tv)).getText().toString());

        page.findViewById(R.id.number1_layout).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ManageSIMMActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12583101", ((SubPhone) next.getSerializableExtra("subPhone")).getSubphone());
    }

    @Test
    public void oneCardContactListShowsThePhonesContacts() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.install();
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "张三", "13800138000");
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "李四", "13900139000");
        com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().reload();

        com.chinamobile.contacts.im.ui.ICloudActivity host =
                Robolectric.buildActivity(com.chinamobile.contacts.im.ui.ICloudActivity.class).setup().get();
        // Any page layout gives the host its action bar, which the list sets up.
        host.setContentView(R.layout.alumni_creat_error);
        com.chinamobile.contacts.im.mobilecard.view.OneCardContactListFgment list =
                new com.chinamobile.contacts.im.mobilecard.view.OneCardContactListFgment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        com.chinamobile.contacts.im.mobilecard.view.OneCardContactListView view =
                (com.chinamobile.contacts.im.mobilecard.view.OneCardContactListView) list.getView()
                        .findViewById(R.id.contact_list_view);
        // What the fragment does when the contact and group caches report an update, then what
        // the shortcut app's main screen does to show the chosen card's list (0: the main card).
        list.refreshData();
        list.refreshOneCardGroup(0);
        for (int i = 0; i < 100 && (view.getContactList() == null || view.getContactList().size() < 2); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(2, view.getContactList().size());
        assertEquals("李四", view.getContactList().get(0).getDisplayName());
    }

    @Test
    public void aLongPressedContactIsAddedToTheWhiteList() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.install();
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "张三", "13800138000");
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(ctx, "李四", "13900139000");
        com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().reload();
        com.chinamobile.contacts.im.ui.ICloudActivity host =
                Robolectric.buildActivity(com.chinamobile.contacts.im.ui.ICloudActivity.class).setup().get();
        host.setContentView(R.layout.alumni_creat_error);
        com.chinamobile.contacts.im.mobilecard.view.OneCardContactListFgment list =
                new com.chinamobile.contacts.im.mobilecard.view.OneCardContactListFgment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final com.chinamobile.contacts.im.mobilecard.view.OneCardContactListView view =
                (com.chinamobile.contacts.im.mobilecard.view.OneCardContactListView) list.getView()
                        .findViewById(R.id.contact_list_view);
        list.refreshData();
        list.refreshOneCardGroup(0);
        com.chinamobile.contacts.im.login.SignInSteps.waitFor(
                () -> view.getContactList() != null && view.getContactList().size() == 2);

        // a long press on the first row (李四), then the bar's 加入白名单
        android.widget.ListView rows = view.getListView();
        Shadows.shadowOf(rows).populateItems();
        int row = rows.getHeaderViewsCount();
        android.view.View first = rows.getChildAt(row - rows.getFirstVisiblePosition());
        assertTrue(first.isShown());
        rows.getOnItemLongClickListener().onItemLongClick(rows, first, row, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(host.isActionModeState());
        android.view.View white = host.findViewById(R.id.mca_call_layout);
        assertTrue(white.isShown());
        assertEquals("加入白名单", ((TextView) host.findViewById(R.id.tab_call_txt)).getText().toString());
        white.performClick();
        com.chinamobile.contacts.im.login.SignInSteps.waitFor(() ->
                com.chinamobile.contacts.im.data.BlackWhiteListDBManager.checkWhiteByNumber("13900139000") == 1);
        assertEquals(0, com.chinamobile.contacts.im.data.BlackWhiteListDBManager.checkWhiteByNumber("13800138000"));
    }

    @Test
    public void subNumberTimerSchedulesPowerOnAndOffAndCancelsThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        SubPhone work = subPhone("12583101", "1", "0");
        work.setId(3);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, 8);
        at.set(java.util.Calendar.MINUTE, 30);
        com.chinamobile.contacts.im.common.AppPrefs2.setPowerOnTime(ctx, at.getTimeInMillis(), "1");
        at.set(java.util.Calendar.HOUR_OF_DAY, 23);
        at.set(java.util.Calendar.MINUTE, 15);
        com.chinamobile.contacts.im.common.AppPrefs2.setPowerOffTime(ctx, at.getTimeInMillis(), "1");
        Intent intent = new Intent(ctx, ManageSIMMActivity.class).putExtra("subPhone", work);
        ManageSIMMActivity page = Robolectric.buildActivity(ManageSIMMActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf(
                (android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

        page.findViewById(R.id.setting_simm_timer_layout).performClick();
        assertEquals(2, alarms.getScheduledAlarms().size());
        java.util.List<String> times = new java.util.ArrayList<String>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(alarm.getTriggerAtMs());
            times.add(c.get(java.util.Calendar.HOUR_OF_DAY) + ":" + c.get(java.util.Calendar.MINUTE));
        }
        assertTrue(times.contains("8:30"));
        assertTrue(times.contains("23:15"));

        page.findViewById(R.id.setting_simm_timer_layout).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void introductionAsksToSignInBeforeApplyingAndOpensTheTariff() {
        SettingsPrefs.setFirstAgree(RuntimeEnvironment.getApplication(), true);
        com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity page = Robolectric.buildActivity(
                com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity.class).setup().get();
        page.findViewById(R.id.applay_deputy_btn).performClick();
        assertEquals(com.chinamobile.contacts.im.login.SettingNewLoginMainActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.specific_tariff).performClick();
        assertEquals(com.chinamobile.contacts.im.setting.SpecifictariffActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedUserInfoQueryKeepsTheStoredSubPhones() {
        Context ctx = RuntimeEnvironment.getApplication();
        OneCardDao dao = new OneCardDao(ctx);
        dao.deleteAll();
        dao.save(subPhone("12583101", "1", "2"));
        StandIns.forTests().route("/onecard/mobilecard/userInfo.json",
                request -> StandIns.Reply.json("{\"error_code\":1,\"error_msg\":\"busy\"}"));

        assertFalse(com.chinamobile.contacts.im.mobilecard.controller.QueryUserInfoController.getQueryUserInfo());
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void applyingForANumberClosesTheSpinnerWhenTheLookupFails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(ctx, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab(ctx, "13812345678");
        // The pool answer says success but carries no pool list, so the lookup gives null.
        StandIns.forTests().route("/onecard/mobilecard/subPhonePool.json",
                request -> StandIns.Reply.json("{\"error_code\":0}"));

        OneCardGroupAndSettingAc page = Robolectric.buildActivity(OneCardGroupAndSettingAc.class).setup().get();
        page.findViewById(R.id.applay_new_vice).performClick();
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        com.chinamobile.contacts.im.login.SignInSteps.waitFor(() -> !spinner.isShowing());
    }
}
