package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.sync.manager.SyncManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import server.StandIns;
import server.blackwhite.BlackWhiteServer;

/** Turning smart sync off: the switch on the phone closes and the server is told (contact/auto/sync/unset). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoSyncSwitchTest {

    private BlackWhiteServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().blackWhite;
        server.addSession("s1", Collections.<String>emptyList(), Collections.<String>emptyList());
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
        LoginPrefs.saveUserId(ctx, "u1");
    }

    @Test
    public void switchingOffReachesTheServerAndClosesTheSwitch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SyncPreferences.setCurrentSyncStatusExt(ctx, 0);
        SyncManager.init(ctx);
        SyncManager.getInstance().retrySync(ctx);
        for (int i = 0; i < 100 && server.autoSync("s1") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.FALSE, server.autoSync("s1"));
        assertEquals(3, SyncPreferences.getCurrentSyncStatusExt(ctx));
    }
}
