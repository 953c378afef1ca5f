package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dial mode: the mode the dialer places calls with; without free minutes it asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class DialSettingActivityTest {

    @Test
    public void askEachTimeWithoutFreeMinutesIsStoredOnlyAfterConfirming() {
        Context ctx = RuntimeEnvironment.getApplication();
        DialSettingActivity page = Robolectric.buildActivity(DialSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.check_normal).getVisibility());

        page.findViewById(R.id.normal_call_view).performClick();
        assertEquals("当前已选择只打普通电话", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ask_each_time_view).performClick();
        assertEquals(0, SettingsPrefs.getDialSettingSwitch(ctx));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(2, SettingsPrefs.getDialSettingSwitch(ctx));
        assertEquals(View.VISIBLE, page.findViewById(R.id.check_ask_each_time).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.check_normal).getVisibility());
    }
}
