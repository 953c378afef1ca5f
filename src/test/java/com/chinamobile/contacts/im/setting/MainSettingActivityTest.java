package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Settings home (job 1): the account row and the rows that open each settings screen. */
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
}
