package com.cmcc.aoe.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.cmcc.aoe.util.AoeServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A push that comes as a data SMS (appid|msgid|title|content|type|url) for this app's id
 * reaches the app's SMSDataReceiver through the manifest and shows a notification; tapping it
 * reaches SMSNotifyReceiver, which opens the URL of a type-3 push.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPushTest {

    @Test
    public void dataSmsPushIsShownAndItsTapOpensTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appId = AoeServiceUtil.getAppIdFromManifest(app);

        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:16861"));
        sms.putExtra("pdus", new Object[] { deliverPdu(appId + "|m-9|优惠|点击查看|3|http://promo.example/a") });
        deliverAsThePhoneDoes(app, sms);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        shadowOf(app).clearNextStartedActivities();
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://promo.example/a", opened.getDataString());
    }

    @Test
    public void aPushSplitOverTwoSegmentsIsShownWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appId = AoeServiceUtil.getAppIdFromManifest(app);
        byte[] text = (appId + "|m-10|新品上架|点击查看|3|http://promo.example/b").getBytes("UTF-8");
        int cut = (appId + "|m-10|").length() + 1; // inside the first character of the title

        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:16861"));
        sms.putExtra("pdus", new Object[] { segmentPdu(Arrays.copyOfRange(text, 0, cut), 1),
                segmentPdu(Arrays.copyOfRange(text, cut, text.length), 2) });
        deliverAsThePhoneDoes(app, sms);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新品上架", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    /**
     * The phone hands a data SMS to the receivers whose manifest filter (action, scheme, host, port)
     * matches it; Robolectric's own broadcast matches manifest receivers by their action only.
     */
    private static void deliverAsThePhoneDoes(Application app, Intent sms) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sms, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, sms);
        }
    }

    /** An SMS-DELIVER PDU with 8-bit user data, as the gateway sends it. */
    private static byte[] deliverPdu(String text) throws Exception {
        byte[] userData = text.getBytes("UTF-8");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0x00, 0x04, 0x04, (byte) 0x81, 0x01, 0x56, 0x00, 0x04,
                0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00, (byte) userData.length });
        pdu.write(userData);
        return pdu.toByteArray();
    }

    /** Segment seq of 2 of a long data SMS: the user data header names the part and the port. */
    private static byte[] segmentPdu(byte[] part, int seq) throws Exception {
        byte[] header = { 0x0b, 0x00, 0x03, 0x2a, 0x02, (byte) seq, 0x05, 0x04, 0x41, (byte) 0xdd, 0x00, 0x00 };
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0x00, 0x44, 0x04, (byte) 0x81, 0x01, 0x56, 0x00, 0x04,
                0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00, (byte) (header.length + part.length) });
        pdu.write(header);
        pdu.write(part);
        return pdu.toByteArray();
    }
}
