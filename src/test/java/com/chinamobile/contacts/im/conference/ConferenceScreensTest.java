package com.chinamobile.contacts.im.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import com.chinamobile.contacts.im.conference.view.AttendeeItem;
import com.chinamobile.contacts.im.conference.view.ConferenceAttendeeItem;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;
import server.conference.ConferenceServer;

/**
 * The multi-party calls of the cloud tab: a new call with two attendees created on the stand-in
 * (ims/conference/create) and followed to its control screen, a stored call's detail and its
 * call-again, and the control screen of a running conference against the stand-in conference
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreensTest {
    private ConferenceServer server;
    private Application app;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    /** Signed in with the IMS service, as the login stores it; the conference server stand-in runs. */
    @Before
    public void signedInWithIms() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        LoginPrefs.setLoggedIn(app, true);
        LoginPrefs.setUsername(app, "13800000000");
        LoginPrefs.setMobile(app, "13800000000");
        LoginInfoSP.saveArrayKeyandValue(app, new String[] { "ims_flag" }, new Class[] { Integer.class },
                new Object[] { "1" });
        ContactAccessor.init(app);
        StandIns standIns = StandIns.forTests().reset();
        LoginPrefs.setSession(app, standIns.accounts.open("13800000000"));
        server = standIns.conference;
    }

    @Test
    public void aNewCallTakesTwoTypedAttendeesAndIsCreatedOnTheServer() throws Exception {
        ConferenceActivity conferences = openConferencesFromTheCloudTab();
        conferences.findViewById(R.id.multi_call_create_btn).performClick();
        ConferenceCreateActivity create = Robolectric.buildActivity(ConferenceCreateActivity.class,
                next(conferences, ConferenceCreateActivity.class)).setup().get();
        View createButton = create.findViewById(R.id.multi_call_create_btn);

        typeAttendee("13900000001");
        assertEquals(false, createButton.isEnabled());
        create.findViewById(R.id.add_button).performClick();
        typeAttendee("13900000002");

        LinearLayout rows = (LinearLayout) create.findViewById(R.id.multi_call_attendee_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("13900000002", ((AttendeeItem) rows.getChildAt(1)).numberText.getText().toString());
        assertEquals(true, createButton.isEnabled());
        ((AttendeeItem) rows.getChildAt(0)).button.performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals(false, createButton.isEnabled());

        create.findViewById(R.id.add_button).performClick();
        typeAttendee("13900000003");
        createButton.performClick();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(create).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the control screen did not open", opened);
        ConferenceControlActivity control = Robolectric.buildActivity(ConferenceControlActivity.class, opened).setup().get();
        assertEquals("Created", server.conferenceState(opened.getStringExtra("id")));
        // the attendees are being called into the conference the create screen booked
        for (int i = 0; i < 200 && !"拨号中...".equals(row(control, "13900000003").button.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("拨号中...", row(control, "13900000002").button.getText().toString());
        assertEquals("拨号中...", row(control, "13900000003").button.getText().toString());
    }

    @Test
    public void aStoredCallShowsItsAttendeesAndIsCalledAgain() throws Exception {
        storeConference("880001", "4321", "13900000001", "13900000002");
        ConferenceActivity conferences = openConferencesFromTheCloudTab();
        ListView list = (ListView) conferences.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.performItemClick(null, 0, 0);
        ConferenceLogDetailActivity detail = Robolectric.buildActivity(ConferenceLogDetailActivity.class,
                next(conferences, ConferenceLogDetailActivity.class)).setup().get();
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.multi_call_attendee_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, ((AttendeeItem) rows.getChildAt(0)).button.getVisibility());

        detail.findViewById(R.id.multi_call_create_btn).performClick();
        ConferenceCreateActivity again = Robolectric.buildActivity(ConferenceCreateActivity.class,
                next(detail, ConferenceCreateActivity.class)).setup().get();
        LinearLayout called = (LinearLayout) again.findViewById(R.id.multi_call_attendee_layout);
        assertEquals(2, called.getChildCount());
        assertTrue(again.findViewById(R.id.multi_call_create_btn).isEnabled());
    }

    /** The control screen as the create screen opens it once the server created the conference. */
    @Test
    public void theControlScreenShowsWhoJoinedAndHangsUpOne() throws Exception {
        server.addConference("880001", "4321", "");
        server.setSubscriber("880001", "13900000001", "", 0);
        server.setSubscriber("880001", "13900000002", "", 6);
        storeConference("880001", "4321", "13900000001", "13900000002");
        ConferenceControlActivity control = Robolectric.buildActivity(ConferenceControlActivity.class,
                ConferenceControlActivity.createIntent(app, "880001", "4321")).setup().get();
        LinearLayout rows = (LinearLayout) control.findViewById(R.id.multi_call_attendee_layout);
        assertEquals(3, rows.getChildCount());
        ConferenceAttendeeItem joined = row(control, "13900000001");
        for (int i = 0; i < 200 && !joined.getEnableStatus(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("挂断", joined.button.getText().toString());
        assertEquals("追拨", row(control, "13900000002").button.getText().toString());

        joined.button.performClick();
        for (int i = 0; i < 400 && joined.getEnableStatus(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("追拨", joined.button.getText().toString());
    }

    private ConferenceActivity openConferencesFromTheCloudTab() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        tile(main.getCurrentFragment().getView(), Plugs.CONFERENCE).performClick();
        return Robolectric.buildActivity(ConferenceActivity.class, next(main, ConferenceActivity.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", open);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }

    /** The add menu's "手动添加", then the number typed and added. */
    private static void typeAttendee(String number) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.menulist)).performItemClick(null, 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText(number);
        input.findViewById(R.id.dialog_btn_positive).performClick();
    }

    /** As the create screen saves a conference the server made, under the signed-in number. */
    private static void storeConference(String id, String chairPassword, String... numbers) {
        ConferenceInfo info = new ConferenceInfo();
        info.setId(Integer.valueOf(id));
        info.setStartTime(System.currentTimeMillis());
        PasswordEntry chair = new PasswordEntry();
        chair.setConferenceRole(ConferenceRole.chair);
        chair.setPassword(chairPassword);
        info.addPasswords(chair);
        for (String number : numbers) {
            Attendee attendee = new Attendee();
            AddressEntry address = new AddressEntry();
            address.setAddress(number);
            attendee.setAddressEntry(address);
            info.addAttendees(attendee);
        }
        ConferenceDBManager.insertConference(info, "13800000000");
    }

    private static ConferenceAttendeeItem row(ConferenceControlActivity control, String number) {
        LinearLayout rows = (LinearLayout) control.findViewById(R.id.multi_call_attendee_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ConferenceAttendeeItem item = (ConferenceAttendeeItem) rows.getChildAt(i);
            if (number.equals(item.numberText.getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no row " + number);
    }

    private static View tile(View root, Plugs plug) {
        if (plug == root.getTag()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), plug);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
