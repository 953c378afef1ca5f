package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Privacy settings: a typed quick command is saved and switched on; the entrance can be hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacySettingActivityTest {

    @Test
    public void aQuickCommandIsSavedAndTheEntranceCanBeHidden() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(SettingActivity.isQuickCommandEnabled(ctx));

        page.findViewById(R.id.privacy_setting_item_command).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("135790");
        dialog.findViewById(R.id.dialog_btn_positive).performClick();

        assertTrue(SettingActivity.isQuickCommandEnabled(ctx));
        assertEquals("#135790", SettingActivity.getQuickCommand(ctx));
        assertTrue(page.findViewById(R.id.privacy_setting_item_command_text).isEnabled());

        boolean shown = PrivacySP.isRuKou(ctx);
        page.findViewById(R.id.privacy_setting_item_rukou).performClick();
        assertEquals(!shown, PrivacySP.isRuKou(ctx));
    }
}
