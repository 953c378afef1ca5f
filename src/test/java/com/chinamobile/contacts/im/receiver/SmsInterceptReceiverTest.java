package com.chinamobile.contacts.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.setting.util.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An SMS from a black-listed number goes into the intercepted list and no further. */
@RunWith(RobolectricTestRunner.class)
public class SmsInterceptReceiverTest {

    @Test
    public void anSmsFromABlackListedNumberIsInterceptedAndStopped() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        // singletons that an earlier test may have made on its own app
        forgetSingletons();
        try {
            interceptAnSmsOfABlackListedNumber(ctx);
        } finally {
            // the next test gets a database of its own
            forgetSingletons();
        }
    }

    private static void forgetSingletons() {
        ReflectionHelpers.setStaticField(SettingManager.class, "stm", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
    }

    private static void interceptAnSmsOfABlackListedNumber(Context ctx) {
        BlackWhiteListDBManager.insertBlackWhiteList("13800138000", "", BlackWhiteListDBManager.TB_BLACK_FLAG);
        final List<Intent> passedOn = new ArrayList<Intent>();
        IntentFilter last = new IntentFilter(SmsInterceptReceiver.Action);
        last.setPriority(-1000);
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                passedOn.add(i);
            }
        }, last);

        Intent sms = new Intent(SmsInterceptReceiver.Action)
                .putExtra("pdus", new Object[] {deliverPdu("13800138000", "中奖通知请回电")})
                .putExtra("format", "3gpp");
        ctx.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<SmsMessage> intercepted = KeyWordListDBManager.getInterceptSmsList();
        assertEquals(1, intercepted.size());
        assertEquals("中奖通知请回电", intercepted.get(0).getBody());
        assertTrue(passedOn.isEmpty());
    }

    /** A GSM SMS-DELIVER PDU from an 11-digit number with a UCS-2 text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        byte[] scts = {0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x23};
        out.write(scts, 0, scts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }
}
