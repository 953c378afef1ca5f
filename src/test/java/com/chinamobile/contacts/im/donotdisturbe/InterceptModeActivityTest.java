package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Do-not-disturb mode: the switch turns the mode on with level 3; the start time is picked and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterceptModeActivityTest {

    @Test
    public void theSwitchTurnsTheModeOnAndTheStartTimeIsKept() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(InterceptPrefs.isDonotDisturbModelOpen(ctx));
        InterceptModeActivity page = Robolectric.buildActivity(InterceptModeActivity.class).setup().get();

        page.findViewById(R.id.intercept_mode_layout).performClick();
        assertTrue(InterceptPrefs.isDonotDisturbModelOpen(ctx));
        assertEquals(3, InterceptPrefs.getDonotDisturbSet(ctx));

        page.findViewById(R.id.tvStart).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_picker_layout).getVisibility());
        assertEquals("开始时间", ((TextView) page.findViewById(R.id.time_picker_title)).getText().toString());
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.time_picker_layout).getVisibility());
        assertEquals(82800, InterceptPrefs.getSleepStartMoment(ctx));

        page.findViewById(R.id.intercept_mode_layout).performClick();
        assertFalse(InterceptPrefs.isDonotDisturbModelOpen(ctx));
    }
}
