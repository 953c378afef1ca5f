package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** 信息收藏: the collected (locked) messages are listed; tapping one opens its thread at it. */
@RunWith(RobolectricTestRunner.class)
public class CollectMessageJobTest {

    private Application app;

    private long insert(String from, String body, boolean collected) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, from);
        v.put(Sms.BODY, body);
        v.put(Sms.LOCKED, collected ? 1 : 0);
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        return android.content.ContentUris.parseId(app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v));
    }

    @Test
    public void collectedMessagesAreListedAndOpenTheirThread() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        insert("13800138000", "会员卡号 8812", true);
        insert("13800138000", "好的", false);
        long code = insert("13900139000", "门禁密码 2046", true);

        CollectMessageActivity activity = Robolectric.buildActivity(CollectMessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.collect_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int headers = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - headers);

        shadowOf(list).populateItems();
        int position = -1;
        for (int i = headers; i < list.getAdapter().getCount(); i++) {
            CollectionAdapter.CollectionMessage2 m = (CollectionAdapter.CollectionMessage2) list.getItemAtPosition(i);
            if (m.rowId == code) {
                position = i;
            }
        }
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getLongExtra("select_id", 0));
    }
}
