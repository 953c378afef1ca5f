package com.chinamobile.contacts.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandIns;
import server.crashlog.CrashLogServer;

/** A crash is kept as the crash log, sent to the log server, and dropped once it took it. */
@RunWith(RobolectricTestRunner.class)
public class CollapseLogUploaderTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Test
    public void aCrashIsUploadedAndThenCleared() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // singletons that an earlier test may have made on its own app
        ReflectionHelpers.setStaticField(CollapseLogData.class, "collapseLog", null);
        ReflectionHelpers.setStaticField(CollapseLogUploader.class, "instance", null);
        CrashLogServer server = StandIns.forTests().crashLog;
        // a thread of the app dies; the handler is made as App makes it, over the platform's
        // default (the one App installed is chained behind every earlier test's app)
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            new CrashHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom in the worker"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertTrue(CollapseLogUploader.getCollapsePrefs(ctx).getString("collapse_log", "").contains("boom in the worker"));

        CollapseLogUploader.getInstance().uploadCollapseLog();

        assertEquals(1, server.reports().size());
        assertTrue(server.reports().get(0).getString("log_text").contains("IllegalStateException: boom in the worker"));
        assertEquals("", CollapseLogUploader.getCollapsePrefs(ctx).getString("collapse_log", ""));
    }
}
