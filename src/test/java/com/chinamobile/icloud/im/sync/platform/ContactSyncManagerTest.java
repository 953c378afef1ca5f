package com.chinamobile.icloud.im.sync.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.interval.IntervalSyncReceiver;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.IntervalAction;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.SyncAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandIns;

/** The sync SDK's settings: automatic sync (uploads only) and the scheduled sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactSyncManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Test
    public void automaticSyncOnlyEverUploads() {
        ContactSyncManager.setEnableAutoSync(ctx, true, SyncAction.CONTACT_UPLOAD);
        assertTrue(ContactSyncManager.getEnableAutoSync(ctx));
        assertEquals(SyncAction.CONTACT_UPLOAD, ContactSyncManager.getAutoSync(ctx));
        ContactSyncManager.setEnableAutoSync(ctx, true, SyncAction.CONTACT_DOWNLOAD);
        assertEquals(SyncAction.CONTACT_UPLOAD_APPEND, ContactSyncManager.getAutoSync(ctx));
    }

    @Test
    public void aWeeklySyncArmsTheIntervalReceiverAndCancellingRemovesIt() throws Exception {
        ContactSyncManager.init(ctx);
        Auth auth = new Auth();
        auth.setSession("s-1");
        auth.setDeviceId("dev-1");
        auth.setApkVersion("5.0");
        ContactSyncManager.saveAuth(ctx, auth);
        assertEquals("s-1", ContactSyncManager.getAuth(ctx).getSession());

        ContactSyncManager.startIntervalSync(ctx, auth, SyncAction.CONTACT_UPLOAD, IntervalAction.INTERVAL_SYNC_ONE_WEEK, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(7L * 24 * 60 * 60 * 1000, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(IntervalSyncReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(ContactSyncManager.CONTACT_SYNC_ALARM, fired.getAction());

        ContactSyncManager.cancelIntervalSync(ctx);
        assertNull(alarms.getNextScheduledAlarm());
        ContactSyncManager.getInstance().cancel();
    }
}
