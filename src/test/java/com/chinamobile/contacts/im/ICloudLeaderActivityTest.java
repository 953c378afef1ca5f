package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first-run guide: its button records the guide as done and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ICloudLeaderActivityTest {

    @Test
    public void theGuideButtonFinishesTheGuideAndOpensMain() {
        Context ctx = RuntimeEnvironment.getApplication();
        ICloudLeaderActivity guide = Robolectric.buildActivity(ICloudLeaderActivity.class,
                new Intent(ctx, ICloudLeaderActivity.class)).setup().get();
        assertFalse(AppPrefs2.canSkipGuide(ctx));

        guide.findViewById(R.id.leader_btn).performClick();

        assertTrue(AppPrefs2.canSkipGuide(ctx));
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }
}
