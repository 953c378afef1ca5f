package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Call interception categories: a changed category makes the level custom, an undone one does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class InterceptCustomizeSettingActivityTest {

    @Test
    public void onlyARealChangeSwitchesTheLevelToCustom() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        InterceptPrefs.setDonotDisturbSet(ctx, 1);

        InterceptCustomizeSettingActivity page = Robolectric.buildActivity(InterceptCustomizeSettingActivity.class).setup().get();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.iab_back_area).performClick();
        assertEquals(1, InterceptPrefs.getDonotDisturbSet(ctx));

        page = Robolectric.buildActivity(InterceptCustomizeSettingActivity.class).setup().get();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.iab_back_area).performClick();
        assertEquals(3, InterceptPrefs.getDonotDisturbSet(ctx));
        assertTrue(InterceptPrefs.isTaxiPhoneIntercept(ctx));
    }
}
