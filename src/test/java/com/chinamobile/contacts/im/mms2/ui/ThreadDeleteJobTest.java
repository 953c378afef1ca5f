package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/** Batch mode of a thread: the picked message is deleted after the confirm dialog, the other stays. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDeleteJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private long insert(String body) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, body);
        return ContentUris.parseId(app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v));
    }

    private int count() {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void pickedMessageIsDeletedAfterConfirming() throws Exception {
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        long first = insert("第一条");
        insert("第二条");
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.THREAD_ID }, null, null, null);
        c.moveToFirst();
        long threadId = c.getLong(0);
        c.close();

        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        ListView history = (ListView) thread.findViewById(R.id.history);
        idle();
        assertEquals(2, history.getAdapter().getCount());

        // The long-press menu's "批量操作" on the first message.
        thread.enterBatchMode(first);
        idle();
        thread.findViewById(R.id.mca_del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        idle();

        assertEquals(1, count());
        assertEquals(1, history.getAdapter().getCount());
    }
}
