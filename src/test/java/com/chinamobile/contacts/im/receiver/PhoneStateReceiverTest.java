package com.chinamobile.contacts.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.call.CallLogTestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When a ringing call ends unanswered, its ringing time goes into the missed call's row. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    @Test
    public void theRingingTimeOfAMissedCallIsWrittenAsItsDuration() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CallLogTestProvider.install();
        Uri answered = CallLogTestProvider.addCall(ctx, "13912340002", CallLog.Calls.INCOMING_TYPE, 30);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        new PhoneStateReceiver().onReceive(ctx, phoneState.putExtra("incoming_number", "13912340001"));
        Thread.sleep(2100);
        Uri missed = CallLogTestProvider.addCall(ctx, "13912340001", CallLog.Calls.MISSED_TYPE, 0);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        new PhoneStateReceiver().onReceive(ctx, phoneState);

        int rang = duration(ctx, missed);
        assertTrue("rang " + rang + " s", rang >= 2 && rang < 10);
        assertEquals(60, duration(ctx, answered));
    }

    private static int duration(Context ctx, Uri call) {
        Cursor c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {"duration"},
                "_id=?", new String[] {call.getLastPathSegment()}, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
