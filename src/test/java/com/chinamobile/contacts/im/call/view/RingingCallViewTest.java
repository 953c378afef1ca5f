package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.receiver.IncomingCallsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The caller card over the ringing screen: the number of a call that rings, with its last call. */
@RunWith(RobolectricTestRunner.class)
public class RingingCallViewTest {

    /** As in a new process: no card on screen, no ringing broadcast seen yet. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(RingingCallView.class, "sInstance", null);
        ReflectionHelpers.setStaticField(IncomingCallsReceiver.class, "lastRingTime", 0L);
    }

    @Test
    public void aRingingCallShowsTheCallerCard() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        ShadowSettings.setCanDrawOverlays(true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(ctx, "13912340001", CallLog.Calls.INCOMING_TYPE, 60);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);

        new IncomingCallsReceiver().onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13912340001"));

        ShadowWindowManagerImpl windows = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = windows.getViews();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = windows.getViews();
        }
        View card = shown.get(0);
        TextView recent = (TextView) card.findViewById(R.id.recent_label);
        for (int i = 0; i < 100 && recent.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("13912340001", ((TextView) card.findViewById(R.id.name_label)).getText().toString());
        assertTrue(recent.getText().toString().startsWith("上次通话: "));
    }
}
