package com.chinamobile.contacts.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.manager.NotificationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A call that rings and ends unanswered leaves a missed-call notice that opens the dialer tab. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallsReceiverTest {

    /** Each case is a call of its own, not a repeat of the last one's ring broadcast (within 5 s in real time). */
    @After
    public void theNextCallComesLater() {
        ReflectionHelpers.setStaticField(IncomingCallsReceiver.class, "lastRingTime", 0L);
    }

    @Test
    public void anUnansweredCallLeavesAMissedCallNoticeThatOpensTheDialer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        // the notice centre is a singleton that an earlier test may have made on its own app
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        CallLogTestProvider.install();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        IncomingCallsReceiver receiver = new IncomingCallsReceiver();

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13912340001"));
        CallLogTestProvider.addCall(ctx, "13912340001", CallLog.Calls.MISSED_TYPE, 0);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(200000);
        assertNotNull(notice);
        assertEquals("您有1个未接来电待查看",
                String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        assertEquals("dial_shortcut", open.getStringExtra("tagId"));
    }

    /** A blacklisted number is silenced while it rings; once the call has ended the phone rings again. */
    @Test
    public void theRingerComesBackAfterABlacklistedCallEnds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        CallLogTestProvider.install();
        BlackWhiteListDBManager.insertBlackWhiteList("13912340002", null, 0);
        shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        IncomingCallsReceiver receiver = new IncomingCallsReceiver();

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13912340002"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
