package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password: the stored question is asked; only the right answer shows the password and opens the space. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FindPasswordActivityTest {

    @Test
    public void theRightAnswerShowsThePasswordAndOpensTheSpace() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrivacySP.saveHavePassword(ctx, true);
        PrivacySP.savePassword(ctx, "246810");
        PrivacySP.saveProblemCode(ctx, 3);
        PrivacySP.saveProblemDaan(ctx, "杭州");

        FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        assertEquals("你的出生城市？", ((TextView) page.findViewById(R.id.pri_setting_tips1)).getText().toString());

        EditText answer = (EditText) page.findViewById(R.id.edit_pri_find_daan);
        answer.setText("北京");
        page.findViewById(R.id.privacy_find_password_ok).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pri_setting_tips2).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        answer.setText("杭州");
        page.findViewById(R.id.privacy_find_password_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();

        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivacySpaceActivity.class.getName(), next.getComponent().getClassName());
    }
}
