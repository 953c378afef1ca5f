package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mark dialog of a stranger's number: once closed, the number is no longer offered for marking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarkNumberDialogActivityTest {

    @Test
    public void closingTheDialogStopsTheMarkPromptForTheNumber() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(CallPrefs.isStrangeNumber(ctx, "02187654321"));
        MarkNumberDialogActivity page = Robolectric.buildActivity(MarkNumberDialogActivity.class,
                MarkNumberDialogActivity.createIntent(ctx, "02187654321", -1)).setup().get();

        page.findViewById(R.id.dialog_btn_negative).performClick();

        assertTrue(page.isFinishing());
        assertTrue(CallPrefs.isStrangeNumber(ctx, "02187654321"));
    }
}
