package com.cmcc.sso.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

/**
 * The started log service writes its own log under files/log and schedules the daily
 * switch to a new log file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogServiceTest {

    @Test
    public void startedServiceLogsAndSchedulesTheDailySwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LogService.class).create();

        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log/Log.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("deployNextTask succ"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals("SWITCH_LOG_FILE_ACTION", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getAction());
    }

    @Test
    public void logSwitchReceiverTakesNoBroadcastsFromOtherApps() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LogService.class).create();

        boolean found = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = w.getIntentFilter();
            if (filter.hasAction("SWITCH_LOG_FILE_ACTION")) {
                found = true;
                assertTrue(filter.hasAction("MONITOR_LOG_SIZE"));
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertTrue(found);
    }
}
