package com.chinamobile.contacts.im.feiliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.chinamobile.contacts.im.prefs.DialerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The background upkeep that the app's start wakes: at most once in five hours. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveAlarmReceiverTest {

    private static final String KEEP_ALIVE = "com.chinamobile.contacts.im.feiliao.KEEP_ALIVE";

    @Test
    public void runsOnlyWhenFiveHoursHavePassed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        long firstRun = DialerPrefs.getLastRunDataTime(app);
        assertTrue("the start's broadcast reaches the receiver", firstRun > 0);

        long fourHoursAgo = System.currentTimeMillis() - 4 * 3600000L;
        DialerPrefs.setLastRunDataTime(app, fourHoursAgo);
        app.sendBroadcast(new Intent(KEEP_ALIVE));
        ShadowLooper.idleMainLooper();
        assertEquals(fourHoursAgo, DialerPrefs.getLastRunDataTime(app));

        long sixHoursAgo = System.currentTimeMillis() - 6 * 3600000L;
        DialerPrefs.setLastRunDataTime(app, sixHoursAgo);
        app.sendBroadcast(new Intent(KEEP_ALIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(DialerPrefs.getLastRunDataTime(app) > sixHoursAgo);
    }
}
