package com.chinamobile.contacts.im.mms2.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** An SMS the radio delivers (SMS_DELIVER) goes through SmsReceiver and the service into the inbox. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveSmsJobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.SEND_SMS, "android.permission.WRITE_SMS");
    }

    /** A GSM SMS-DELIVER PDU from an 11-digit number with a UCS-2 text. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(from.length());
        out.write(0x81); // national number
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = Character.digit(digits.charAt(i), 16);
            int hi = Character.digit(digits.charAt(i + 1), 16);
            out.write((hi << 4) | lo);
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        byte[] scts = { 0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x23 };
        out.write(scts, 0, scts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    /** The radio's SMS_DELIVER broadcast, handed on by the manifest's receiver to the service it starts. */
    static void deliver(Application app, String from, String text) {
        Intent deliver = new Intent(Sms.Intents.SMS_DELIVER_ACTION);
        deliver.putExtra("pdus", new Object[] { deliverPdu(from, text) });
        deliver.putExtra("format", "3gpp");
        app.sendBroadcast(deliver);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmsReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SmsReceiverService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void deliveredSmsIsStoredInTheInbox() throws Exception {
        deliver(app, "13800138000", "明天见");
        Cursor c = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            c = app.getContentResolver().query(Sms.Inbox.CONTENT_URI,
                    new String[] { Sms.ADDRESS, Sms.BODY, Sms.THREAD_ID }, null, null, null);
            if (c.getCount() > 0) {
                break;
            }
            c.close();
        }
        assertTrue(c.moveToFirst());
        assertEquals("13800138000", c.getString(0));
        assertEquals("明天见", c.getString(1));
        assertTrue(c.getLong(2) > 0);
        c.close();
    }

    @Test
    public void aCallDeclinedWithAQuickReplyIsAnsweredBySms() throws Exception {
        // What the phone app starts when the user declines a call with "respond via message".
        Intent respond = new Intent(android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                android.net.Uri.parse("smsto:13800138000")).putExtra(Intent.EXTRA_TEXT, "正在开会，稍后回电");
        respond.setPackage(app.getPackageName());
        android.content.pm.ResolveInfo handler = app.getPackageManager().resolveService(respond, 0);
        assertEquals(SmsReceiverService.class.getName(), handler.serviceInfo.name);
        Robolectric.buildService(SmsReceiverService.class, respond).create().startCommand(0, 1);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(20);
            sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertEquals("13800138000", sent.getDestinationAddress());
        assertEquals("正在开会，稍后回电", sent.getText());
    }

    @Test
    public void aQuickReplyToACallIsStoredAsSent() throws Exception {
        Intent respond = new Intent(android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                android.net.Uri.parse("smsto:13800138000")).putExtra(Intent.EXTRA_TEXT, "开车中，稍后回复");
        Robolectric.buildService(SmsReceiverService.class, respond).create().startCommand(0, 1);
        Cursor c = null;
        for (int i = 0; i < 100 && (c == null || c.getCount() == 0); i++) {
            Thread.sleep(20);
            c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.TYPE }, "body = ?",
                    new String[] { "开车中，稍后回复" }, null);
        }
        assertTrue(c.moveToFirst());
        assertEquals(Sms.MESSAGE_TYPE_SENT, c.getInt(0));
        c.close();
    }
}
