package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Interception notification settings: a tapped row is stored and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemindSettingActivityTest {

    @Test
    public void aTappedRowIsStoredAndShownOnTheNextVisit() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(InterceptPrefs.isPhoneNotify(context));
        assertTrue(InterceptPrefs.isSmsNotify(context));

        RemindSettingActivity page = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.donot_disturbe_setting_notify_call_checkbox)).isChecked());
        page.findViewById(R.id.donot_disturbe_setting_notify_call_layout).performClick();
        page.findViewById(R.id.donot_disturbe_setting_notify_sms_layout).performClick();
        page.findViewById(R.id.donot_disturbe_setting_notify_sms_layout).performClick();

        assertFalse(InterceptPrefs.isPhoneNotify(context));
        assertTrue(InterceptPrefs.isSmsNotify(context));

        RemindSettingActivity again = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.donot_disturbe_setting_notify_call_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.donot_disturbe_setting_notify_sms_checkbox)).isChecked());
    }
}
