package com.chinamobile.contacts.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.setting.MainSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandIns;

/** Sign-in (issue 21): from Main's cloud tab the login screen signs a number in with the code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static Main cloudTab(Context ctx) {
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theCodeTheStandInSentSignsTheNumberInAndLogoutSignsItOut() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Main main = cloudTab(ctx);
        main.findViewById(R.id.login).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        final SettingNewLoginMainActivity login = Robolectric.buildActivity(SettingNewLoginMainActivity.class, started).setup().get();

        ViewGroup pager = login.findViewById(R.id.login_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.setting_new_login_success_btn_login) != null) {
                pager.getChildAt(i).findViewById(R.id.iv_agreement_check).performClick();
            }
        }
        ((EditText) login.findViewById(R.id.setting_input_phone_number)).setText("13812345678");
        login.findViewById(R.id.login_getsmscode).performClick();
        waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.setting_input_phone_smscode)).setText(standIns.signIn.codeSentTo("13812345678"));
        login.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        waitFor(login::isFinishing);

        assertTrue(LoginPrefs.isLoggedIn(ctx));
        assertEquals("13812345678", LoginPrefs.getUsername(ctx));
        final String session = LoginPrefs.getSession(ctx);
        assertEquals("13812345678", standIns.accounts.mobile(session));
        assertEquals(standIns.accounts.userId(session), LoginPrefs.getUserId(ctx));

        main = cloudTab(ctx);
        main.findViewById(R.id.iab_ib_more).performClick();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("帐号  138****5678", ((TextView) settings.findViewById(R.id.setting_item_login_text)).getText().toString());

        settings.findViewById(R.id.setting_item_login_logout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertFalse(LoginPrefs.isLoggedIn(ctx));
        assertEquals("登录", ((TextView) settings.findViewById(R.id.setting_item_login_text)).getText().toString());
        waitFor(() -> standIns.accounts.userId(session) == null);
    }
}
