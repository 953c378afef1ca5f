package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings home: the account row and the rows that open each settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class MainSettingActivityTest {

    @Before
    public void accountsReadThisRunsPrefs() {
        // ContactAccessor keeps its context in a static field; point it at this run's app.
        com.chinamobile.contacts.im.data.ContactAccessor.init(RuntimeEnvironment.getApplication());
    }

    private static String next(MainSettingActivity page, int row) {
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutTheAccountRowOpensTheLoginAndRowsOpenTheirScreens() {
        MainSettingActivity page = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        assertEquals("登录", ((TextView) page.findViewById(R.id.setting_item_login_text)).getText().toString());

        page.findViewById(R.id.setting_item_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SettingNewLoginMainActivity.class.getName(), login.intent.getComponent().getClassName());

        assertEquals(SettingCallActivity.class.getName(), next(page, R.id.setting_item_call));
        assertEquals(SettingMessageActivity.class.getName(), next(page, R.id.setting_item_message));
        assertEquals(SettingContactActivity.class.getName(), next(page, R.id.setting_item_contact));
        assertEquals(SettingSyncActivity.class.getName(), next(page, R.id.setting_item_sync_backup));
    }

    /** Logout: confirming the dialog signs the account out and the row shows 登录 again. */
    @Test
    public void confirmingTheLogoutDialogSignsTheAccountOut() {
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setMobile(ctx, "13812345678");
        LoginPrefs.setSession(ctx, "s-1");
        MainSettingActivity page = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        TextView account = page.findViewById(R.id.setting_item_login_text);
        assertEquals("帐号  138****5678", account.getText().toString());

        page.findViewById(R.id.setting_item_login_logout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        assertFalse(LoginPrefs.isLoggedIn(ctx));
        assertTrue(MainSettingActivity.loggedOut);
        assertEquals("登录", account.getText().toString());
    }
}
