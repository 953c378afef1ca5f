package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncLogFetchTask;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandIns;
import server.timemachine.TimeMachineServer;

/** Last sync log: the newest backup's time and resulting contact count reach the backup tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncLogFetchTaskTest {

    private TimeMachineServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().timeMachine;
        server.addSession("s1");
        server.addVersion("s1", "v1", "2026-12-01 10:00:00", "b", "120");
        server.addVersion("s1", "v2", "2026-12-05 09:30:00", "b", "125");
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
    }

    @Test
    public void theNewestBackupIsReported() throws Exception {
        final SyncHistoryItem[] got = new SyncHistoryItem[1];
        new SyncLogFetchTask(RuntimeEnvironment.getApplication(), 0, new SyncContactFragment.ResultCallback() {
            @Override
            public void onCallback(Object item) {
                got[0] = (SyncHistoryItem) item;
            }
        }).setShowProgress(false).executeOnMainExecutor(new String[0]);
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2026-12-05 09:30", got[0].getCreateTime());
        assertEquals("125", got[0].getAfterCount());
    }
}
