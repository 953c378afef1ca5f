package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.view.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Speed dial: keys 2..9 hold numbers that the dialer's long-press calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingFastCallActivityTest {

    @Test
    public void aTypedNumberBecomesTheSpeedDialKeyOnlyWhenValid() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent open = new Intent(ctx, SettingFastCallActivity.class).putExtra("uNumber", 3);
        SettingFastCallActivity page = Robolectric.buildActivity(SettingFastCallActivity.class, open).setup().get();

        page.handleOptionSelected(1);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("abc");
        input.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("号码不合法", ShadowToast.getTextOfLatestToast());
        assertEquals("", CallPrefs.getValue(ctx, "fastContact3"));

        input.getInputEditText().setText("13800138000");
        input.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("13800138000", CallPrefs.getRawString(ctx, "fastContact3"));
    }
}
