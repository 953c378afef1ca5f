package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.concurrent.Callable;

/** 通知信息归档 and 飞信: service-number and Feixin threads stand as one row each; it lists them and opens one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationArchiveJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void insert(String address, String body) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.READ, 1); // already read: no new-message notice or popup
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the messages tab with one ordinary thread and one from address; returns the screen its row opened. */
    private Intent archivedRowOpens(String address, Class<?> screen) throws Exception {
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        SettingsPrefs.setFirstAgree(context, true);
        insert("13800138000", "晚上见");
        insert(address, "您的快递已到达驿站");

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        final ListView threads = (ListView) main.findViewById(R.id.conversation_list);
        idleUntil(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 2);
        shadowOf(threads).populateItems();
        for (int i = 0; i < 2; i++) {
            if (((ConversationListItem) threads.getChildAt(i)).getConversationData().getThreadId() == 2) {
                threads.performItemClick(threads.getChildAt(i), i, threads.getAdapter().getItemId(i));
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());

        android.app.Activity archive = Robolectric.buildActivity((Class<android.app.Activity>) screen, next).setup().get();
        final ListView list = (ListView) archive.findViewById(R.id.notification_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        return shadowOf(archive).getNextStartedActivity();
    }

    @Test
    public void serviceNumberThreadsAreArchivedUnderOneRow() throws Exception {
        Intent thread = archivedRowOpens("1069012345", NotificationMessageActivity.class);
        assertEquals(ComposeMessageActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(2L, thread.getLongExtra("thread_id", 0));
    }

    @Test
    public void feixinThreadsAreArchivedUnderOneRow() throws Exception {
        Intent thread = archivedRowOpens("12520138001", FeixinMessageActivity.class);
        assertEquals(2L, thread.getLongExtra("thread_id", 0));
    }
}
