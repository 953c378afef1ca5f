package com.zentezo.strangecallssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.zentezo.strangecallssdk.database.dao.MarkNumberDao;
import com.zentezo.strangecallssdk.database2.ExternalCallerDb;
import com.zentezo.strangecallssdk.model.StrangeCallResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import server.StandIns;
import server.callsdk.CallSdkServer;

/** Marking a number, looking it up and cancelling the mark, as the call screens do through the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StrangeCallsManagerTest {
    private static final String NUMBER = "13800138000";
    private CallSdkServer server;
    private Context ctx;
    private StrangeCallsManager manager;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().reset().callSdk;
        ctx = RuntimeEnvironment.getApplication();
        StrangeCallsManager.instance = null;
        StrangeCallsManager.init(ctx, "300011", "app-key", "app-secret", "contacts", "6.0");
        manager = StrangeCallsManager.getInstance();
    }

    @Test
    public void aReportedMarkIsSentAndThenFoundAsTheUsersOwnMark() {
        assertTrue(manager.reportMark(NUMBER, "骚扰电话", ""));

        StrangeCallResult result = manager.queryMark(NUMBER, false);
        assertEquals("骚扰电话", result.label);
        assertEquals(StrangeCallResult.LABEL_SELF_MARKED, result.labelType);
        assertEquals(StrangeCallResult.USER_MARK, result.type);
        assertTrue(server.paths().contains("/command/sdk/updateNumberMark"));
    }

    @Test
    public void anOnlineLookupGivesTheMarkOthersGaveAndHowManyGaveIt() {
        server.markByOther("device-1", "95555001", "广告推销");
        server.markByOther("device-2", "95555001", "广告推销");

        StrangeCallResult result = manager.lookupNumber("95555001", "");

        assertEquals("广告推销", result.label);
        assertEquals(2, result.markCount);
        assertEquals(StrangeCallResult.LABEL_OTHER, result.labelType);
    }

    @Test
    public void blockingANumberCancelsItsMarkOnTheServerAndForgetsIt() {
        manager.reportMark(NUMBER, "快递", "");

        assertTrue(manager.blockNumber(NUMBER));

        assertNull(manager.queryMark(NUMBER, false));
        assertTrue(server.paths().contains("/command/sdk/cancelNumberMark"));
    }

    @Test
    public void offlineAMarkIsKeptLocallyAsNotYetUploaded() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        assertTrue(manager.reportMark(NUMBER, "诈骗", ""));

        assertEquals(NUMBER, new MarkNumberDao(ctx).listMarksByStatus(StrangeCallResult.STATUS_FAILURE).get(0).number);
        assertTrue(!server.paths().contains("/command/sdk/updateNumberMark"));
    }

    /** A newer offline cache is downloaded and its numbers are then known without asking. */
    @Test
    public void aDownloadedOfflineCacheMarksItsNumbers() throws Exception {
        File db = new File(ctx.getCacheDir(), "fraud_v3.db");
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("create table callerid (number text, name text, tag integer, source text)");
        sql.execSQL("insert into callerid values ('4008001234', '', 128, 'cache')");
        sql.close();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        files.put("fraud_v3.db", Files.readAllBytes(db.toPath()));
        server.publishCache(3, files);
        Field external = ExternalCallerDb.class.getDeclaredField("instance");
        external.setAccessible(true);
        external.set(null, null);

        assertTrue(manager.checkRegistration(ctx));

        assertTrue(server.paths().contains("/cache/3.zip"));
        StrangeCallResult result = manager.queryMark("4008001234", false);
        assertEquals("骚扰诈骗", result.label);
        assertEquals(128, result.count);
        assertFalse(manager.checkRegistration(ctx));
    }
}
