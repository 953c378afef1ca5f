package com.chinamobile.contacts.im;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.cloudserver.CloudServerFragment;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

/**
 * On a 360 x 740 dp phone, a user walks by touch from the agreement (where the start goes
 * on behind the signature check) to Main, through each tab's first screen, to the login screen and
 * signs in. Each control is touched at its centre through the window, so one that is 0 px, off the
 * window or covered by another view is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensWalkTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void aUserReachesEachTabAndSignsInByTouch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);

        AgreementForFirst agreement = Robolectric.buildActivity(AgreementForFirst.class,
                new Intent(app, AgreementForFirst.class)).setup().get();
        touch(agreement, agreement.findViewById(R.id.dialog_btn_positive));
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        ActivityController<Main> screen = Robolectric.buildActivity(Main.class, next).setup();
        Main main = screen.get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        idle();

        touch(main, main.findViewById(R.id.tab_contacts_container));
        assertTrue(main.getCurrentFragment() instanceof ContactListFragment);
        assertTrue(main.findViewById(R.id.tab_contacts_container).isSelected());
        View contacts = main.getCurrentFragment().getView();
        waitFor(() -> ((ListView) contacts.findViewById(R.id.contact_list_view).findViewById(R.id.contact_list)).getCount() > 1);
        assertReachable(main, main.findViewById(R.id.iab_title));
        assertReachable(main, contacts.findViewById(R.id.contact_search_bar));
        assertReachable(main, contacts.findViewById(R.id.contact_name));

        touch(main, main.findViewById(R.id.tab_dialer_container));
        assertTrue(main.getCurrentFragment() instanceof CallLogsListFragment);
        waitFor(() -> ((ListView) main.findViewById(R.id.calllogs_list)).getChildCount() > 0);
        View call = ((ListView) main.findViewById(R.id.calllogs_list)).getChildAt(0);
        assertReachable(main, call.findViewById(R.id.line1));
        assertReachable(main, call.findViewById(R.id.date));
        assertReachable(main, call.findViewById(R.id.call_detail));
        assertReachable(main, main.findViewById(R.id.five));
        assertReachable(main, main.findViewById(R.id.digits));

        touch(main, main.findViewById(R.id.tab_mms_container));
        assertTrue(main.getCurrentFragment() instanceof ConversationListFragment);
        assertEquals("信息", ((TextView) main.findViewById(R.id.iab_title)).getText().toString());
        View messages = main.getCurrentFragment().getView();
        assertReachable(main, messages.findViewById(R.id.contact_search_bar));
        assertReachable(main, messages.findViewById(R.id.conversation_new_message));

        touch(main, main.findViewById(R.id.tab_cloud_container));
        assertTrue(main.getCurrentFragment() instanceof CloudServerFragment);
        assertReachable(main, main.findViewById(R.id.iab_ib_more));
        assertReachable(main, main.findViewById(R.id.sync_type));
        touch(main, main.findViewById(R.id.login));
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingNewLoginMainActivity.class.getName(), toLogin.getComponent().getClassName());

        screen.pause().stop();
        SettingNewLoginMainActivity login = Robolectric.buildActivity(SettingNewLoginMainActivity.class, toLogin)
                .setup().get();
        ViewGroup pager = login.findViewById(R.id.login_pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.login_getsmscode) != null) {
                page = pager.getChildAt(i); // the code sign-in, the page that shows first
            }
        }
        EditText number = page.findViewById(R.id.setting_input_phone_number);
        touch(login, page.findViewById(R.id.iv_agreement_check));
        assertTrue(page.findViewById(R.id.iv_agreement_check).isSelected());
        touch(login, number);
        assertTrue(number.hasFocus());
        number.setText("13812345678");
        touch(login, page.findViewById(R.id.login_getsmscode));
        waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.setting_input_phone_smscode)).setText(
                standIns.signIn.codeSentTo("13812345678"));
        touch(login, page.findViewById(R.id.setting_new_login_success_btn_login));
        waitFor(login::isFinishing);
        assertTrue(LoginPrefs.isLoggedIn(app));

        // Back on Main's cloud tab, the card of the account signed in (without a cloud card) offers to make one.
        screen.restart().resume();
        ViewFlipper card = main.findViewById(R.id.layout1);
        waitFor(() -> card.getCurrentView() == main.findViewById(R.id.btn_create));
        assertReachable(main, main.findViewById(R.id.btn_create));
    }

    /** The view shows, has a size and lies wholly inside the window. */
    private static void assertReachable(Activity screen, View v) {
        idle();
        View decor = screen.getWindow().getDecorView();
        String name = v == null ? "missing view" : v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(name + " not shown", v != null && v.isShown() && v.getGlobalVisibleRect(new Rect()));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1] + " in the "
                + decor.getWidth() + "x" + decor.getHeight() + " window", v.getWidth() > 0 && v.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= decor.getWidth() && at[1] + v.getHeight() <= decor.getHeight());
    }

    /** A finger's tap at the view's centre, dispatched through the window as a phone does. */
    private static void touch(Activity screen, View v) {
        assertReachable(screen, v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
