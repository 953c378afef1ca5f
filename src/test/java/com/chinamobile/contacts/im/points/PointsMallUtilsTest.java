package com.chinamobile.contacts.im.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.points.PointsServer;

/** Daily sign-in state and the points total, as the start and the sidebar read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointsMallUtilsTest {
    private PointsServer server;
    private Context ctx;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().reset().points;
        ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setSession(ctx, "session-1");
    }

    @Test
    public void aDaySignInNotYetDoneTurnsTheSignPromptsOnAndStoresTheTotal() {
        server.setConsumed("session-1", 0);
        PointsMallUtils.syncGetPointsSignInfo(ctx);

        assertEquals(1, PointsSP.getSignStatus(ctx));
        assertTrue(PointsSP.isShowSignStatus(ctx));
        assertTrue(PointsSP.isShowSlideSignStatus(ctx));
        assertEquals(0, PointsSP.getPoints(ctx));
        assertEquals("/points/web/user/query", server.lastPath());
    }

    @Test
    public void signedTodayTurnsThePromptsOffAndTheTotalCountsSpentPoints() {
        PointsHttpUtil.getPoints(ctx, PointsMallUtils.TASKTYPE_SIGN);
        server.setConsumed("session-1", 2);
        PointsSP.saveShowSignStatus(ctx, true);
        PointsMallUtils.syncGetPointsSignInfo(ctx);

        assertEquals(0, PointsSP.getSignStatus(ctx));
        assertFalse(PointsSP.isShowSignStatus(ctx));
        assertEquals(5, PointsSP.getPoints(ctx));
    }
}
