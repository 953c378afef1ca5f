package com.chinamobile.contacts.im.conference;

import static com.chinamobile.contacts.im.login.SignInSteps.cloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.conference.view.AttendeeItem;
import com.chinamobile.contacts.im.conference.view.ConferenceAttendeeItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * The multi-party calls of the cloud tab, signed in through the login screen: a number that the
 * operator has on IMS creates a call with two typed attendees (ims/conference/create), who join by
 * themselves on the conference stand-in as its creator does; one is hung up and called again with
 * 一键追拨, which adds nobody new, the call is ended, and its log shows both and calls them again. A
 * number that is not on IMS gets the screen's own notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreensTest {
    private static final String MOBILE = "13800000000";
    private Application app;
    private StandIns standIns;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SignInSteps.forgetTheLastTestsApp(app);
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns = StandIns.forTests().reset();
    }

    @Test
    public void twoAttendeesJoinOneIsHungUpAndCalledAgainAndTheEndedCallIsLogged() throws Exception {
        // the operator has the number on IMS
        standIns.accounts.setFlag(MOBILE, "ims_flag", "1");
        signInFromTheCloudTab(app, MOBILE);
        ConferenceActivity conferences = openConferencesFromTheCloudTab();
        conferences.findViewById(R.id.multi_call_create_btn).performClick();
        ConferenceCreateActivity create = Robolectric.buildActivity(ConferenceCreateActivity.class,
                next(conferences, ConferenceCreateActivity.class)).setup().get();
        View createButton = create.findViewById(R.id.multi_call_create_btn);
        typeAttendee("13900000001");
        assertEquals(false, createButton.isEnabled());
        create.findViewById(R.id.add_button).performClick();
        typeAttendee("13900000002");
        createButton.performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        ConferenceControlActivity control = Robolectric.buildActivity(ConferenceControlActivity.class,
                next(create, ConferenceControlActivity.class)).setup().get();

        // the creator's own row (我) and both phones ring, then answer by themselves
        waitFor(() -> "挂断".equals(button(control, "13900000001")) && "挂断".equals(button(control, "13900000002"))
                && "已参与：3人".equals(text(control, R.id.join_count)));
        assertEquals("我", row(control, MOBILE).nameText.getText().toString());
        assertEquals("未参与：0人", text(control, R.id.unjoin_count));
        View hangUp = row(control, "13900000001").button;
        assertTrue(hangUp.isShown());
        hangUp.performClick();
        waitFor(() -> "追拨".equals(button(control, "13900000001")) && "未参与：1人".equals(text(control, R.id.unjoin_count)));
        View inviteAll = control.findViewById(R.id.multi_call_invite_all_btn);
        assertTrue(inviteAll.isShown() && inviteAll.isEnabled());
        inviteAll.performClick();
        // 一键追拨 calls back the hung-up number only: the conference still holds the creator and the two attendees, all joined
        waitFor(() -> "挂断".equals(button(control, "13900000001")) && "已参与：3人".equals(text(control, R.id.join_count)));
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(MOBILE, "13900000001", "13900000002")),
                standIns.conference.numbers(control.getIntent().getStringExtra("id")));
        assertEquals("未参与：0人", text(control, R.id.unjoin_count));
        control.findViewById(R.id.multi_call_end_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(control::isFinishing);

        ConferenceActivity log = openConferencesFromTheCloudTab();
        ListView list = log.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ConferenceLogDetailActivity detail = Robolectric.buildActivity(ConferenceLogDetailActivity.class,
                next(log, ConferenceLogDetailActivity.class)).setup().get();
        LinearLayout rows = detail.findViewById(R.id.multi_call_attendee_layout);
        assertEquals(2, rows.getChildCount());
        java.util.Set<String> logged = new java.util.HashSet<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            logged.add(((AttendeeItem) rows.getChildAt(i)).numberText.getText().toString());
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("13900000001", "13900000002")), logged);

        detail.findViewById(R.id.multi_call_create_btn).performClick();
        ConferenceCreateActivity again = Robolectric.buildActivity(ConferenceCreateActivity.class,
                next(detail, ConferenceCreateActivity.class)).setup().get();
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.multi_call_attendee_layout)).getChildCount());
        assertTrue(again.findViewById(R.id.multi_call_create_btn).isEnabled());
    }

    @Test
    public void aNumberNotOnImsGetsTheScreensNotice() throws Exception {
        signInFromTheCloudTab(app, "13800000009");
        ConferenceActivity conferences = openConferencesFromTheCloudTab();
        assertEquals("很抱歉，多方通话暂时仅限广东移动用户使用。",
                ((TextView) conferences.findViewById(R.id.tips_desc)).getText().toString());
        assertEquals("返回", ((Button) conferences.findViewById(R.id.multi_call_create_btn)).getText().toString());
    }

    private ConferenceActivity openConferencesFromTheCloudTab() {
        Main main = cloudTab(app);
        shadowOf(main).clearNextStartedActivities();
        tile(main.getCurrentFragment().getView(), Plugs.CONFERENCE).performClick();
        return Robolectric.buildActivity(ConferenceActivity.class, next(main, ConferenceActivity.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent open = shadowOf(from).getNextStartedActivity();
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

    /** What the button of number's row says. */
    private static String button(ConferenceControlActivity control, String number) {
        return row(control, number).button.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
