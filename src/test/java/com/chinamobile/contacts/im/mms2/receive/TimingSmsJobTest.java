package com.chinamobile.contacts.im.mms2.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;

import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.utils.TimingSmsUtil;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** 定时短信: set in a thread's compose box, it waits as a placeholder row; when its alarm fires it is sent. */
@RunWith(RobolectricTestRunner.class)
public class TimingSmsJobTest {

    private int count(Application app, String where) {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void scheduledSmsIsSentWhenItsAlarmFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, "在吗");
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        long inboxId = ContentUris.parseId(app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v));
        Cursor t = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.THREAD_ID }, "_id=" + inboxId, null, null);
        t.moveToFirst();
        long threadId = t.getLong(0);
        t.close();

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.RECEIVE_MMS, android.Manifest.permission.SEND_SMS, "android.permission.WRITE_SMS");

        // In the thread: 定时 picks the proposed time (now + 5 min), the text goes under it, then 发送.
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText editor = (EditText) thread.findViewById(R.id.embedded_text_editor);
        editor.setText("生日快乐");
        ((android.view.View) ReflectionHelpers.getField(thread.mmsView, "mTimingLayout")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        long due = (Long) ReflectionHelpers.getField(thread.mmsView, "mTimingTime");
        assertTrue(editor.getText().toString().startsWith(TimingSmsUtil.TIMINGSMS));
        thread.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(app, "body = '生日快乐'"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(due, alarm.triggerAtTime);

        alarm.operation.send();
        for (int i = 0; i < 100 && count(app, "body = '生日快乐' AND type = " + Sms.MESSAGE_TYPE_QUEUED) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, count(app, "body = '生日快乐' AND type = " + Sms.MESSAGE_TYPE_QUEUED));
        // The placeholder is gone: the queued message is the only row with the text.
        assertEquals(1, count(app, "body = '生日快乐'"));
        assertTrue(TimingSmsDBManager.queryByTime(due).isEmpty());
    }
}
