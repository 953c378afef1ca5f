package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** SMS interception settings: the keyword switch is stored, shows the keyword row, which opens the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsDistrubeSettingActivityTest {

    @Test
    public void theKeywordSwitchIsStoredAndOpensTheKeywordList() {
        Context context = RuntimeEnvironment.getApplication();
        SmsDistrubeSettingActivity page = Robolectric.buildActivity(SmsDistrubeSettingActivity.class).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.key_words_setting_ly).getVisibility());

        page.findViewById(R.id.intercept_sms_keyword_layout).performClick();
        page.findViewById(R.id.intercept_sms_not_contact_layout).performClick();
        assertTrue(InterceptPrefs.isInterceptSmsForKey(context));
        assertTrue(InterceptPrefs.isInterceptSmsNotContact(context));
        assertEquals(View.VISIBLE, page.findViewById(R.id.key_words_setting_ly).getVisibility());

        page.findViewById(R.id.key_words_setting_ly).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(KeywordsActivity.class.getName(), next.getComponent().getClassName());

        page.findViewById(R.id.intercept_sms_not_contact_layout).performClick();
        assertFalse(InterceptPrefs.isInterceptSmsNotContact(context));
    }
}
