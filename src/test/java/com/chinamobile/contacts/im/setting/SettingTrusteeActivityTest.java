package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.service.TrusteeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Taking over the system dialer, contacts and messages from the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingTrusteeActivityTest {

    @Test
    public void tappingARowTogglesItsTakeOverAndTellsTheService() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingTrusteeActivity page = Robolectric.buildActivity(SettingTrusteeActivity.class).setup().get();
        assertFalse(PrivacyPrefs.isTrusteeDialer(ctx));

        page.findViewById(R.id.setting_trustee_dialer).performClick();
        assertTrue(PrivacyPrefs.isTrusteeDialer(ctx));
        assertTrue(page.findViewById(R.id.setting_trustee_dialer_checkbox).isSelected());
        Intent sent = shadowOf(page).getNextStartedService();
        assertEquals(TrusteeService.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("isTrusteeSystemDialer", false));
        assertFalse(sent.getBooleanExtra("isTrusteeSystemMsg", true));

        page.findViewById(R.id.setting_trustee_dialer).performClick();
        assertFalse(PrivacyPrefs.isTrusteeDialer(ctx));
    }
}
