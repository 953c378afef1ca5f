package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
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
import com.chinamobile.contacts.im.feiliao.CinUtils;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.actionbar.BatchBars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Batch delete: picked messages of a thread, or picked threads of the messages tab, go after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleteJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long date;

    @Before
    public void setUp() {
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        insert("13800138000", "第一条");
        insert("13800138000", "第二条");
        insert("13900139000", "会议改到三点");
    }

    private long insert(String address, String body) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, address);
        v.put(Sms.BODY, body);
        v.put(Sms.DATE, date += 1000L); // each arrives a second after the last, so the newest first order is fixed
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        return ContentUris.parseId(app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v));
    }

    private int count(String address) {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, "address = ?", new String[] { address }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Taps the bottom bar's delete, confirms, and waits until list shows rows rows. */
    private static void deleteAndWait(android.app.Activity screen, ListView list, int rows) throws Exception {
        assertTrue(screen.findViewById(R.id.mca_del_layout).isShown());
        screen.findViewById(R.id.mca_del_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        for (int i = 0; i < 100 && list.getAdapter().getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void pickedMessageOfAThreadIsDeleted() throws Exception {
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, 1)).setup().get();
        ListView history = (ListView) thread.findViewById(R.id.history);
        for (int i = 0; i < 100 && (history.getAdapter() == null || history.getAdapter().getCount() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A long press on the first message, then the menu's last entry (批量操作, labelled 更多).
        shadowOf(history).populateItems();
        View bubble = history.getChildAt(0).findViewById(R.id.mms_item_layout_bg);
        assertEquals("第一条", ((TextView) bubble.findViewById(R.id.text_view)).getText().toString().trim());
        assertTrue(bubble.isShown());
        bubble.performLongClick();
        ListDialog options = (ListDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        ListView menu = options.getListView();
        shadowOf(menu).populateItems();
        int batch = menu.getAdapter().getCount() - 1;
        View entry = menu.getChildAt(batch);
        assertEquals("更多", ((TextView) entry.findViewById(R.id.context_menu_title)).getText().toString());
        assertTrue(entry.isShown());
        menu.performItemClick(entry, batch, menu.getAdapter().getItemId(batch));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选（1）", ((TextView) thread.findViewById(R.id.mca_title)).getText().toString());
        BatchBars.assertBottomBarBelowTopBar(thread);
        assertEquals(Arrays.asList("复制文字", "转发", "收藏", "删除"), BatchBars.bottomLabels(thread));
        deleteAndWait(thread, history, 1);

        assertEquals(1, count("13800138000"));
        assertEquals(1, history.getAdapter().getCount());
    }

    /** A long press and a tap pick both threads; the batch bar's 删除 removes both. */
    @Test
    public void twoThreadsPickedInTheBatchModeAreDeleted() throws Exception {
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.conversation_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(0).isShown());
        list.getChildAt(0).performLongClick();
        assertTrue(list.getChildAt(1).isShown());
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选（2）", ((TextView) main.findViewById(R.id.mca_title)).getText().toString());
        BatchBars.assertBottomBarBelowTopBar(main);
        assertEquals(Arrays.asList("加入黑名单", "标为已读", "群发回复", "拨号", "删除"), BatchBars.bottomLabels(main));
        deleteAndWait(main, list, 0);

        assertEquals(0, count("13900139000"));
        assertEquals(0, count("13800138000"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void longPressedThreadIsDeleted() throws Exception {
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.conversation_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(list).populateItems();
        // Newest first: the row of 13900139000.
        assertTrue(list.getChildAt(0).isShown());
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        deleteAndWait(main, list, 1);

        assertEquals(0, count("13900139000"));
        assertEquals(2, count("13800138000"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A received 和飞信 text, stored as the IM receive path stores it, offers 转发 and 复制 on a long press. */
    @Test
    public void netTextMessageOffersForwardAndCopy() throws Exception {
        long id = CinUtils.insertInfoInDB("13700137000", "晚上见" + CinUtils.CinFromSms, CinUtils.CinSmsNew, 0, 1, -1, app);
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, CinUtils.getThreadIDByMsgID(app, id))).setup().get();
        ListView history = (ListView) thread.findViewById(R.id.history);
        for (int i = 0; i < 100 && (history.getAdapter() == null || history.getAdapter().getCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(history).populateItems();
        View bubble = history.getChildAt(0).findViewById(R.id.mms_item_layout_bg);
        assertTrue(bubble.isShown());
        bubble.performLongClick();
        ListView menu = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(menu).populateItems();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.context_menu_title)).getText().toString());
        }
        assertTrue(labels.toString(), labels.contains(app.getString(R.string.menu_forward)));
        assertTrue(labels.toString(), labels.contains(app.getString(R.string.copy_message_text)));
    }
}
