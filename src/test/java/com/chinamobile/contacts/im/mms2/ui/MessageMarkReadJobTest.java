package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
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

/** The messages tab's batch 标为已读 marks the picked threads' unread messages, and leaving a batch mode keeps Main's action bar. */
@RunWith(RobolectricTestRunner.class)
public class MessageMarkReadJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long date;
    private Main main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        insert("13900139002", "收到");
        insert("13800138001", "晚饭吃什么");
        insert("13800138001", "七点见");
        insert("13700137003", "开会了");
    }

    /** Opens Main, its window in touch mode as a phone's is, and waits for the messages tab's three threads. */
    private void open(Intent intent, int... tabs) throws Exception {
        main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // A phone's window is in touch mode (Robolectric's is not), so the search bar, not focusable in
        // touch mode, takes focus only from a tap, as GroupSearchMessages means.
        main.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (int tab : tabs) {
            tap(tab);
        }
        list = (ListView) main.findViewById(R.id.conversation_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(list).populateItems();
    }

    private void insert(String address, String body) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, address);
        v.put(Sms.BODY, body);
        v.put(Sms.DATE, date += 1000L); // newest first: 13700137003, 13800138001, 13900139002
        v.put(Sms.READ, 0);
        app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v);
    }

    private int unread(String address) {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, "address = ? AND read = 0",
                new String[] { address }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void tap(int id) {
        View v = main.findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedThreadsAreMarkedReadAndTheActionBarStays() throws Exception {
        // Main's plain start, the contacts tab opened before the messages tab: its fragment sits first in Main's container.
        open(new Intent(app, Main.class), R.id.tab_contacts_container, R.id.tab_mms_container);
        assertTrue(main.getIcloudActionBar().isShown());
        assertTrue(list.getChildAt(1).isShown());
        list.getChildAt(1).performLongClick();
        assertTrue(list.getChildAt(0).isShown());
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选（2）", ((TextView) main.findViewById(R.id.mca_title)).getText().toString());
        tap(R.id.mca_mark_layout);
        for (int i = 0; i < 100 && unread("13800138001") + unread("13700137003") > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, unread("13800138001"));
        assertEquals(0, unread("13700137003"));
        assertEquals(1, unread("13900139002"));
        for (int i = 0; i < 100 && main.findViewById(R.id.mca_title) != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(main.getIcloudActionBar().isShown());

        // Another batch mode, left by the top bar's back area.
        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(2).isShown());
        list.getChildAt(2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.mca_ex_area);
        assertTrue(main.getIcloudActionBar().isShown());
    }

    @Test
    public void theSearchCancelButtonShowsOnlyWhileSearching() throws Exception {
        open(new Intent(app, Main.class).putExtra("tagId", "sms_shortcut"));
        View cancel = main.findViewById(R.id.contact_search_cancel_btn);
        assertFalse(cancel.isShown());
        tap(R.id.contact_search_bar);
        assertTrue(cancel.isShown());
        tap(R.id.contact_search_cancel_btn);
        assertFalse(cancel.isShown());
        assertTrue(list.isShown());
    }
}
