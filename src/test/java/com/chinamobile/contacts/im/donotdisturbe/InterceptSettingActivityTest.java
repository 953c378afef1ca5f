package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Interception settings hub: the empty-number switch is stored for the interception, the categories row opens the custom screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterceptSettingActivityTest {

    @Test
    public void theEmptyNumberSwitchIsStoredAndTheCategoriesOpen() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        InterceptPrefs.setEmptyPhoneIntercept(ctx, false);
        InterceptSettingActivity page = Robolectric.buildActivity(InterceptSettingActivity.class).setup().get();

        page.findViewById(R.id.donot_disturbe_setting_empty_phone_layout).performClick();
        assertTrue(InterceptPrefs.isEmptyPhoneIntercept(ctx));

        page.findViewById(R.id.donot_disturbe_setting_disturbe_phone).performClick();
        assertEquals(InterceptCustomizeSettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
