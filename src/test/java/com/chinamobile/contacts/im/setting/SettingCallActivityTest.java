package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.utils.VibrateDTMFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Call settings: dial feedback and caller display, read by the dialer and incoming calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingCallActivityTest {

    @Test
    public void rowsSwitchWhatTheDialerAndIncomingCallsRead() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingCallActivity page = Robolectric.buildActivity(SettingCallActivity.class).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.setting_img_shock)).isChecked());

        page.findViewById(R.id.setting_item_shock).performClick();
        assertFalse(VibrateDTMFUtils.readVibrateState(ctx));
        assertFalse(((CheckBox) page.findViewById(R.id.setting_img_shock)).isChecked());

        boolean shown = CallPrefs.getInCallShowState(ctx);
        page.findViewById(R.id.setting_item_incall_show).performClick();
        assertEquals(!shown, CallPrefs.getInCallShowState(ctx));

        page.findViewById(R.id.setting_item_fast_call).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingFastCallActivity.class.getName(), next.getComponent().getClassName());
    }
}
