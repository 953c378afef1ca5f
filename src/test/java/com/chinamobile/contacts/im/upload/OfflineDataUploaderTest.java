package com.chinamobile.contacts.im.upload;

import static org.junit.Assert.assertEquals;

import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.pim.PimServer;

/** Usage statistics: the day's counters go up once a day and start again from zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class OfflineDataUploaderTest {
    private PimServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().pim;
    }

    @Test
    public void theCountersAreSentOnceADayAndThenCleared() throws Exception {
        OfflineDataUploader uploader = OfflineDataUploader.getInstance();
        ModuleStatsPrefs stats = uploader.getStatsPrefs();
        stats.setStoreTime(0L);
        stats.incrementClickDialModule();
        stats.incrementClickDialModule();

        uploader.uploadIfDue(true);
        assertEquals(1, server.offlineLogs().size());
        JSONObject log = server.offlineLogs().get(0);
        assertEquals("2", log.getString("module_dial"));
        assertEquals("1", log.getString("start_client"));
        assertEquals(0, stats.getClickDialModule());

        stats.incrementClickDialModule();
        uploader.uploadIfDue(false);
        assertEquals(1, server.offlineLogs().size());
        assertEquals(1, stats.getClickDialModule());
    }
}
