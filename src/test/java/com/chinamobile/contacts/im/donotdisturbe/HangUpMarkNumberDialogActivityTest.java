package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After-call prompt for an unknown number: saving it opens the new-contact screen with the number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HangUpMarkNumberDialogActivityTest {

    @Test
    public void savingTheNumberOpensANewContactWithIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent start = HangUpMarkNumberDialogActivity.createIntent(ctx, "02112345678",
                HangUpMarkNumberDialogActivity.MODE_NEW_NUMBER, null, null);
        HangUpMarkNumberDialogActivity page = Robolectric.buildActivity(HangUpMarkNumberDialogActivity.class, start)
                .setup().get();

        page.findViewById(R.id.dialog_btn_negative).performClick();

        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, next.getAction());
        assertEquals("02112345678", next.getStringExtra("phone"));
    }
}
