package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Setting up the privacy space: a password and a security question, which later recovers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacySetupWizardTest {

    @Test
    public void thePasswordIsSetWithAQuestionWhoseAnswerRecoversIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);

        ModifyPasswordActivity first = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.edit_pri_setting_password)).setText("123456");
        ((EditText) first.findViewById(R.id.edit_pri_setting_password_again)).setText("123456");
        first.findViewById(R.id.btn_pri_setting_next).performClick();
        Intent toQuestion = shadowOf(first).getNextStartedActivity();
        assertEquals(SettingProblemActivity.class.getName(), toQuestion.getComponent().getClassName());

        SettingProblemActivity second = Robolectric.buildActivity(SettingProblemActivity.class, toQuestion).setup().get();
        second.findViewById(R.id.setting_problem_view).performClick();
        ListView questions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        questions.performItemClick(null, 2, 2);
        ((EditText) second.findViewById(R.id.edit_pri_setting_daan)).setText("北京");
        second.findViewById(R.id.btn_pri_setting_save).performClick();
        assertTrue(PrivacySP.isHavePassword(ctx));
        assertEquals("123456", PrivacySP.getPassword(ctx));

        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        assertEquals("你的出生城市？", ((TextView) find.findViewById(R.id.pri_setting_tips1)).getText().toString());
        ((EditText) find.findViewById(R.id.edit_pri_find_daan)).setText("上海");
        find.findViewById(R.id.privacy_find_password_ok).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.pri_setting_tips2).getVisibility());

        ((EditText) find.findViewById(R.id.edit_pri_find_daan)).setText("北京");
        find.findViewById(R.id.privacy_find_password_ok).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.dialog_btn_positive).performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(PrivacySpaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("password_checked", false));
    }
}
