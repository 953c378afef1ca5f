package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MessagePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Message settings (job 9): deleted messages go to the recycle bin only while the switch is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingMessageActivityTest {

    @Test
    public void theRecycleRowSwitchesTheSmsRecycleBin() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingMessageActivity page = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
        CheckBox box = (CheckBox) page.findViewById(R.id.setting_recycle_sms_cb);
        assertTrue(box.isChecked());

        page.findViewById(R.id.setting_recycle_sms).performClick();
        assertFalse(MessagePrefs.getIsRecycleSms(ctx));
        assertFalse(box.isChecked());

        page.findViewById(R.id.setting_recycle_sms).performClick();
        assertTrue(MessagePrefs.getIsRecycleSms(ctx));
    }
}
