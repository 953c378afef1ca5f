package com.chinaMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.stats.StatsServer;

/** The MM statistics SDK: a signed-in user is reported at once as a "userID" event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileAgentTest {

    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsServer();
        MobileAgent.STATS_URL = server.url();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void listeningToAUserSendsItsLoginEventWithTheAppKey() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MobileAgent.init(ctx, "key-300004", "RCS");
        MobileAgent.listenUser(ctx, "13800138000", MobileAgent.USER_STATUS_LOGIN);

        StatsServer.Log log = server.await("mmsdk:posteventlog", 10000);
        assertNotNull(log);
        assertEquals("key-300004", log.appKey);
        assertEquals("key-300004", log.json.getString("appKey"));
        String line = log.json.getString("logJsonAry");
        assertTrue(line, line.startsWith("userID|13800138000%40%40login%40%40RCS"));
    }
}
