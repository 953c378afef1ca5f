package com.chinamobile.contacts.im.mms2.transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

/** New SMS delivered to the started app are notified and pop up; the popup pages through them. */
@RunWith(RobolectricTestRunner.class)
public class NewSmsNoticeJobTest {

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

    private Intent nextPopup() throws Exception {
        Intent popup = null;
        for (int i = 0; i < 150 && popup == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(NotificationManagerPopMain.class.getName(), popup.getComponent().getClassName());
        return popup;
    }

    @Test
    public void twoNewSmsAreNotifiedAndPopUpForAReply() throws Exception {
        Thread.sleep(300); // the app's message receiver first notes the last SMS id already there
        ReceiveSmsJobTest.deliver(app, "13900139000", "快递到了");
        Intent first = nextPopup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        ReceiveSmsJobTest.deliver(app, "13700137000", "晚上开会");
        Intent second = nextPopup();

        // The popup (信息桌面弹窗) shows the newer message first, a dot for each of the two.
        ActivityController<NotificationManagerPopMain> popup =
                Robolectric.buildActivity(NotificationManagerPopMain.class, first).setup();
        popup.newIntent(second);
        Activity pop = popup.get();
        assertEquals("晚上开会", ((TextView) pop.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.spot_times).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.spot2).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.spot3).getVisibility());

        // A reply typed there goes to the sender shown; the message shown first is marked read.
        ((EditText) pop.findViewById(R.id.embedded_text_editor)).setText("好的，谢谢");
        pop.findViewById(R.id.send_button).performClick();
        Cursor reply = null;
        for (int i = 0; i < 100 && (reply == null || reply.getCount() == 0); i++) {
            Thread.sleep(20);
            reply = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.ADDRESS }, "body = ?",
                    new String[] { "好的，谢谢" }, null);
        }
        reply.moveToFirst();
        assertEquals("13700137000", reply.getString(0));
        reply.close();
        Cursor read = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.READ }, "body = ?",
                new String[] { "快递到了" }, null);
        read.moveToFirst();
        assertEquals(1, read.getInt(0));
        read.close();
    }
}
