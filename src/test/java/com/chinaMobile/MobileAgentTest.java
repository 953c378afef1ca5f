package com.chinaMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.stats.StatsServer;

/** The MM statistics SDK: a signed-in user is reported at once as a "userID" event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileAgentTest {

    private StatsServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().stats;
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
