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
    private static byte[] deliverPdu(String from, String text) {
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

    @Test
    public void deliveredSmsIsStoredInTheInbox() throws Exception {
        Intent deliver = new Intent(Sms.Intents.SMS_DELIVER_ACTION);
        deliver.putExtra("pdus", new Object[] { deliverPdu("13800138000", "明天见") });
        deliver.putExtra("format", "3gpp");
        new SmsReceiver().onReceive(app, deliver);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmsReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SmsReceiverService.class, started).create().startCommand(0, 1);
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
    public void aNewUnreadSmsIsNotifiedAndPopsUpForAReply() throws Exception {
        com.chinamobile.contacts.im.mms2.receive.MessageReceiver.init(app);
        Thread.sleep(300); // the receiver first notes the last SMS id already there
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(Sms.ADDRESS, "13900139000");
        v.put(Sms.BODY, "快递到了");
        v.put(Sms.READ, 0);
        app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v);

        com.chinamobile.contacts.im.mms2.receive.MessageReceiver.getInstance().onObserved(3);
        Intent announced = null;
        for (int i = 0; i < 100 && announced == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.chinamobile.contacts.im.MainProcessAction".equals(sent.getAction())) {
                    announced = sent;
                }
            }
        }
        assertTrue(announced != null);
        assertEquals(5, announced.getIntExtra("extra_action", 0));
        assertEquals(1, announced.getIntExtra("type", 0));
        com.chinamobile.contacts.im.mms2.model.SmsMessage message =
                (com.chinamobile.contacts.im.mms2.model.SmsMessage) announced.getSerializableExtra("message");
        assertEquals("13900139000", message.getFrom());
        assertEquals("快递到了", message.getBody());

        // The main process's receiver turns it into the new-message notification.
        new com.chinamobile.contacts.im.receiver.MainProcessReceiver().onReceive(app, announced);
        android.app.NotificationManager nm = (android.app.NotificationManager) app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // It also pops up (信息桌面弹窗): the popup shows it, marks it read and sends a reply typed there.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain.class.getName(),
                popup.getComponent().getClassName());
        android.app.Activity pop = Robolectric.buildActivity(
                com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain.class, popup).setup().get();
        assertEquals("快递到了", ((android.widget.TextView) pop.findViewById(R.id.content)).getText().toString());
        ((android.widget.EditText) pop.findViewById(R.id.embedded_text_editor)).setText("好的，谢谢");
        pop.findViewById(R.id.send_button).performClick();
        Cursor reply = null;
        for (int i = 0; i < 100 && (reply == null || reply.getCount() == 0); i++) {
            Thread.sleep(20);
            reply = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.ADDRESS }, "body = ?",
                    new String[] { "好的，谢谢" }, null);
        }
        reply.moveToFirst();
        assertEquals("13900139000", reply.getString(0));
        reply.close();
        Cursor read = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.READ }, "body = ?",
                new String[] { "快递到了" }, null);
        read.moveToFirst();
        assertEquals(1, read.getInt(0));
        read.close();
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
}
