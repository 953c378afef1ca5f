package com.chinamobile.contacts.im.mms139;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.concurrent.Callable;

/**
 * 139-mail reminders stand as one row of the messages tab; it opens their list, which shows each
 * reminder as a mail card and opens the mail's link.
 */
@RunWith(RobolectricTestRunner.class)
public class Mail139ListJobTest {

    private static final String LINK = "http://wapmail.10086.cn/p?aid=ddtz1";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        SettingsPrefs.setFirstAgree(context, true);
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "1065813912345");
        v.put(Telephony.Sms.BODY, "发件人：张三 主题：周报 正文：本周工作已完成，请查收。 查看：" + LINK);
        v.put(Telephony.Sms.DATE, 1000L);
        v.put(Telephony.Sms.READ, 1); // already read: no new-message notice or popup
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The messages tab's 139-mail row, tapped: the reminder list it starts, with its rows listed. */
    private static Message139ListView openMailList(Context context, int rows) throws Exception {
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        final ListView threads = (ListView) main.findViewById(R.id.conversation_list);
        idleUntil(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        shadowOf(threads).populateItems();
        ConversationListItem row = (ConversationListItem) threads.getChildAt(0);
        assertTrue(row.getConversationData().is139Header());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        threads.performItemClick(row, 0, threads.getAdapter().getItemId(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Message139ListView.class.getName(), next.getComponent().getClassName());

        Message139ListView screen = Robolectric.buildActivity(Message139ListView.class, next).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter().getCount() == rows);
        return screen;
    }

    @Test
    public void mailRowOpensTheReminderListAndTheMailLink() throws Exception {
        Message139ListView screen = openMailList(context, 1);
        final ListView list = (ListView) screen.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        Message139ListItem card = (Message139ListItem) list.getChildAt(0);
        assertEquals("周报", ((TextView) card.findViewById(R.id.subject)).getText().toString().trim());
        assertEquals("张三", ((TextView) card.findViewById(R.id.from)).getText().toString().trim());

        // Signed out and without the mail app, the card opens its own link.
        list.performItemClick(card, 0, list.getAdapter().getItemId(0));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }

    @Test
    public void aLongPressedMailIsDeleted() throws Exception {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "1065813912345");
        v.put(Telephony.Sms.BODY, "发件人：李四 主题：月报 正文：本月工作已完成。 查看：" + LINK);
        v.put(Telephony.Sms.DATE, 2000L);
        v.put(Telephony.Sms.READ, 1);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
        Message139ListView screen = openMailList(context, 2);
        final ListView list = (ListView) screen.findViewById(R.id.listView1);

        // a long press on 张三's mail (oldest, first), then 删除 in the bar, confirmed
        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(0).isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = screen.findViewById(R.id.mca_delete_layout);
        assertTrue(delete.isShown());
        delete.performClick();
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(ok.isShown());
        ok.performClick();

        idleUntil(() -> list.getAdapter().getCount() == 1 && screen.findViewById(R.id.mca_delete_layout) == null);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        Message139ListItem card = (Message139ListItem) list.getChildAt(0);
        assertEquals("月报", ((TextView) card.findViewById(R.id.subject)).getText().toString().trim());
        Cursor left = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[] { Telephony.Sms.BODY }, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertFalse(left.getString(0).contains("张三"));
        left.close();
    }
}
