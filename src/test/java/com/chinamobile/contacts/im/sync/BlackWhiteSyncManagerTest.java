package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.manager.BlackWhiteSyncManager;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandIns;
import server.blackwhite.BlackWhiteServer;

/** Blacklist/whitelist cloud sync: the phone's list goes up and the merged cloud lists come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlackWhiteSyncManagerTest {

    private BlackWhiteServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().blackWhite;
        server.addSession("s1", Collections.singletonList("13600000001"), Collections.singletonList("13600000002"));
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
        DatabaseHelper.init(ctx);
        com.chinamobile.contacts.im.service.AutoSyncNotifier.init(ctx);
    }

    @Test
    public void aForcedSyncMergesThePhoneAndCloudLists() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BlackWhiteListDBManager.insertBlackWhiteList("13600000000", null, 0);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        BlackWhiteSyncManager.getInstance().setListener(new BlackWhiteSyncManager.SyncCallback() {
            public void onStepStart(int step) { }
            public void onSyncResult(SyncInfo info, boolean success) { }
            public void onStepProgress(int step, int cur, int max) { }
            public void onStepResult(int step, int result, String info, boolean success) {
                ok[0] = success;
                done.countDown();
            }
            public void onBusy(int step) { }
            public void onStepLoading(int syncType) { }
        });
        SyncInfo info = ContactAccessor.getAuth(ctx);
        BlackWhiteSyncManager.getInstance().startSync(ctx, info, 2);
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            done.await(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(ok[0]);
        assertEquals(Arrays.asList("contact/blackwhite/sync"), server.methods());
        assertTrue(server.blackList("s1").containsAll(Arrays.asList("13600000001", "13600000000")));
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13600000000"));
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13600000001"));
        assertEquals(1, BlackWhiteListDBManager.checkWhiteByNumber("13600000002"));
    }
}
