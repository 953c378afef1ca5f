package com.chinamobile.contacts.im.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom incoming-call screen, started as the call-state watcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {

    @Test
    public void callScreenWithTheDefaultThemeShowsTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // No call theme chosen yet: the setting holds its default.
        InCallUtils.showInCallScreen(app, "13800138000");
        Intent started = shadowOf(app).getNextStartedActivity();

        InCallScreen screen = Robolectric.buildActivity(InCallScreen.class, started).setup().get();

        TextView number = (TextView) screen.findViewById(R.id.number);
        assertTrue(number.isShown());
        assertEquals("13800138000", number.getText().toString());
        assertTrue(screen.findViewById(R.id.answer).isShown());
    }
}
