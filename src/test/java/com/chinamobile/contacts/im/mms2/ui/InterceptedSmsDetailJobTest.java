package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** 拦截短信详情: the intercepted messages of one sender are listed; one is moved back into the system inbox. */
@RunWith(RobolectricTestRunner.class)
public class InterceptedSmsDetailJobTest {

    @Test
    public void interceptedSmsIsListedAndRestoredToTheInbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        org.robolectric.util.ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        DatabaseHelper.init(app);
        AutoSyncNotifier.init(app);
        SettingsPrefs.setFirstAgree(app, true);
        SmsMessage sms = new SmsMessage();
        sms.setFrom("10690000777");
        sms.setBody("您的快递已到驿站");
        sms.setBoxType(1);
        sms.setDate(new Date());
        KeyWordListDBManager.insertSmsMessage(sms);

        // The intercept box opens the sender's messages the same way.
        Intent intent = new Intent(app, SmsInterceptActivity.class).putExtra("address", "10690000777")
                .putExtra("_intercept_sms_threadID", 0);
        SmsInterceptActivity detail = Robolectric.buildActivity(SmsInterceptActivity.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 恢复至系统记录
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(Sms.Inbox.CONTENT_URI, new String[] { Sms.ADDRESS },
                "body = ?", new String[] { "您的快递已到驿站" }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("10690000777", c.getString(0));
        c.close();
        assertTrue(KeyWordListDBManager.getInterceptSmsList("10690000777", false).isEmpty());
        // The sender's last message gone, the screen closes.
        assertTrue(detail.isFinishing());
    }
}
