package com.chinamobile.contacts.im.login;

import static com.chinamobile.contacts.im.login.SignInSteps.cloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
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

import server.StandIns;

/** Sign-in: from Main's cloud tab the login screen signs a number in with the code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theCodeTheStandInSentSignsTheNumberInAndLogoutSignsItOut() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        signInFromTheCloudTab(ctx, "13812345678");

        assertTrue(LoginPrefs.isLoggedIn(ctx));
        assertEquals("13812345678", LoginPrefs.getUsername(ctx));
        final String session = LoginPrefs.getSession(ctx);
        assertEquals("13812345678", standIns.accounts.mobile(session));
        assertEquals(standIns.accounts.userId(session), LoginPrefs.getUserId(ctx));

        Main main = cloudTab(ctx);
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
