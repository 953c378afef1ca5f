package com.chinamobile.precall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** The hang-up card (callAfterCard/getByPhone): when a call from a number with a card ends, its card is shown. */
@RunWith(RobolectricTestRunner.class)
public class HangUpCardTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void aCallFromANumberWithACardEndsWithTheCardShown() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        ContactsTestProvider.install();
        standIns.callAfterCard.putCard("13912340001", new JSONObject().put("callName", "王五").put("company", "某某物流")
                .put("department", "客服部").put("duty", "主管"));
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13912340001"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));

        Intent shown = null;
        for (int i = 0; i < 1000 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && CardDialogAc.class.getName().equals(next.getComponent().getClassName())) {
                shown = next;
            }
            Thread.sleep(10);
        }
        assertTrue("no card shown", shown != null);
        CardDialogAc card = Robolectric.buildActivity(CardDialogAc.class, shown).setup().get();
        assertEquals("王五", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("13912340001", ((TextView) card.findViewById(R.id.phone)).getText().toString());
        assertEquals("某某物流", ((TextView) card.findViewById(R.id.company)).getText().toString());
        assertEquals("客服部-主管", ((TextView) card.findViewById(R.id.department)).getText().toString());
    }
}
