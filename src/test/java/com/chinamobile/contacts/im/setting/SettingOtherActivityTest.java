package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other settings: the notification toolbar row switches what the balance notice reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingOtherActivityTest {

    @Test
    public void theToolbarRowTurnsTheNotificationToolOffAndOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingOtherActivity page = Robolectric.buildActivity(SettingOtherActivity.class).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.notification_tool_switch)).isChecked());

        page.findViewById(R.id.notification_tool_ly).performClick();
        assertFalse(SettingsPrefs.isOpenNotificationTool(ctx));
        page.findViewById(R.id.notification_tool_ly).performClick();
        assertTrue(SettingsPrefs.isOpenNotificationTool(ctx));
    }
}
