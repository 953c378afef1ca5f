package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The privacy space opens only behind its password; without one the set-up wizard starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyPasswordGateTest {

    @Test
    public void withoutAPasswordTheSpaceStartsTheSetUpWizard() {
        PrivacySP.saveHavePassword(RuntimeEnvironment.getApplication(), false);
        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
        assertTrue(space.isFinishing());
        assertEquals(ModifyPasswordActivity.class.getName(),
                shadowOf(space).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheRightPasswordOpensTheSpace() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        PrivacySP.savePassword(ctx, "123456");

        InputPasswordActivity page = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        EditText input = (EditText) page.findViewById(R.id.privacy_password);
        input.setText("654321");
        page.findViewById(R.id.btn_pri_inputpassword_save).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.privacy_password_error).getVisibility());
        assertNull(shadowOf(page).getNextStartedActivity());

        input.setText("123456");
        page.findViewById(R.id.btn_pri_inputpassword_save).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivacySpaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("password_checked", false));
    }
}
