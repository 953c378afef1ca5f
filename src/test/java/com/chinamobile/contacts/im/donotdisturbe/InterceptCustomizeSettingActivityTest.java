package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Call interception categories: the custom level of the interception home opens them, each row
 * is labelled and stores its switch, and the keywords open from there; a change undone before
 * leaving leaves the level as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class InterceptCustomizeSettingActivityTest {

    private static final int[] ROWS = { R.id.intercept_not_contact_layout, R.id.intercept_disturbe_fraud_layout,
            R.id.intercept_agent_ad_layout, R.id.intercept_highfrequent_layout, R.id.intercept_express_layout,
            R.id.intercept_taxi_layout, R.id.intercept_empty_layout };

    @Test
    public void theCustomLevelOpensLabelledCategoriesThatStoreAndOpenTheKeywords() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.contactsAndPhonePermissions);
        InterceptPrefs.setDonotDisturbSet(ctx, 1);
        InterceptPrefs.setTaxiPhoneIntercept(ctx, false);
        Intent fromSideMenu = new Intent(ctx, DistrubeMainActivity.class).putExtra("url", "").putExtra("title", "骚扰拦截");
        DistrubeMainActivity home = Robolectric.buildActivity(DistrubeMainActivity.class, fromSideMenu).setup().get();

        home.findViewById(R.id.disturbe_set_dotselftext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, InterceptPrefs.getDonotDisturbSet(ctx));
        home.findViewById(R.id.describe_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InterceptCustomizeSettingActivity.class.getName(), next.getComponent().getClassName());

        InterceptCustomizeSettingActivity page = Robolectric.buildActivity(InterceptCustomizeSettingActivity.class, next)
                .setup().get();
        for (int row : ROWS) {
            ViewGroup layout = (ViewGroup) page.findViewById(row);
            assertFalse(((TextView) layout.getChildAt(0)).getText().toString().isEmpty());
            assertTrue(layout.getChildAt(1) instanceof CheckBox);
        }
        ViewGroup taxi = (ViewGroup) page.findViewById(R.id.intercept_taxi_layout);
        assertEquals("出租车来电", ((TextView) taxi.getChildAt(0)).getText().toString());
        taxi.performClick();
        assertTrue(((CheckBox) taxi.getChildAt(1)).isChecked());
        assertTrue(InterceptPrefs.isTaxiPhoneIntercept(ctx));

        page.findViewById(R.id.key_words_setting_ly).performClick();
        assertEquals(KeywordsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyARealChangeSwitchesTheLevelToCustom() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        InterceptPrefs.setDonotDisturbSet(ctx, 1);

        InterceptCustomizeSettingActivity page = openFromTheSettings();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.iab_back_area).performClick();
        assertEquals(1, InterceptPrefs.getDonotDisturbSet(ctx));

        page = openFromTheSettings();
        page.findViewById(R.id.intercept_taxi_layout).performClick();
        page.findViewById(R.id.iab_back_area).performClick();
        assertEquals(3, InterceptPrefs.getDonotDisturbSet(ctx));
    }

    private static InterceptCustomizeSettingActivity openFromTheSettings() {
        InterceptSettingActivity settings = Robolectric.buildActivity(InterceptSettingActivity.class).setup().get();
        settings.findViewById(R.id.donot_disturbe_setting_disturbe_phone).performClick();
        return Robolectric.buildActivity(InterceptCustomizeSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
