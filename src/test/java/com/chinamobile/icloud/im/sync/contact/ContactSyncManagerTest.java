package com.chinamobile.icloud.im.sync.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.provider.SyncStateContract;
import com.chinamobile.icloud.im.sync.provider.SyncStateProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.sync.SyncServer;

/** The contact-sync engine: registering the signed-in user with the sync service, and its id mappings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactSyncManagerTest {

    private SyncServer server;
    private Context ctx;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StandIns.forTests().reset().sync;
        ContactSyncManager.initialize(ctx);
    }

    private static SyncInfo session(String session) {
        SyncInfo info = new SyncInfo();
        info.setSession(session);
        info.setDeviceId("dev-1");
        info.setFrom("RCS");
        return info;
    }

    @Test
    public void registeringASignedInSessionGivesTheServersUserId() {
        server.addAccount("s-138", "u-138");
        SyncInfo info = session("s-138");
        assertEquals("u-138", ContactSyncManager.getInstance().registerUser(info));
        assertEquals("u-138", info.getUserId());
        assertEquals(0, info.getAuthState());
        assertEquals("auth/session", server.methods().get(0));
    }

    @Test
    public void anExpiredSessionIsRefusedWithTheServersError() {
        SyncInfo info = session("gone");
        assertNull(ContactSyncManager.getInstance().registerUser(info));
        assertEquals(-1, info.getAuthState());
        assertEquals(106, info.getErrorCode());
        assertEquals("会话已失效，请重新登录", info.getError_message());
    }

    @Test
    public void deletingAUsersMappingsLeavesOtherUsersMappings() {
        Robolectric.setupContentProvider(SyncStateProvider.class, "com.chinamobile.icloud.im.sync");
        int rawId = 7;
        for (String user : new String[]{"100", "100", "200"}) {
            ContentValues v = new ContentValues();
            v.put("raw_contact_id", rawId++);
            v.put("server_id", 70);
            v.put("version", 1);
            v.put("userid", user);
            ctx.getContentResolver().insert(SyncStateContract.SyncStateColumns.CONTENT_URI, v);
        }
        ContactSyncManager.deleteMappings(ctx, "100");
        Cursor c = ctx.getContentResolver().query(SyncStateContract.SyncStateColumns.CONTENT_URI,
                new String[]{"raw_contact_id"}, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals(9, c.getInt(0));
        c.close();
    }
}
