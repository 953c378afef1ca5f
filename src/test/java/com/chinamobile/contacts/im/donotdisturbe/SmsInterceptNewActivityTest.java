package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Intercepted SMS box: a blocked message is listed with its sender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SmsInterceptNewActivityTest {

    @Test
    public void aBlockedSmsIsListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        com.chinamobile.contacts.im.prefs.SettingsPrefs.setFirstAgree(ctx, true);
        int before = KeyWordListDBManager.getInterceptSmsList().size();
        SmsMessage sms = new SmsMessage();
        sms.setFrom("10690000123");
        sms.setBody("低息贷款，点击办理");
        sms.setBoxType(1);
        sms.setDate(new Date());
        KeyWordListDBManager.insertSmsMessage(sms);

        SmsInterceptNewActivity page = Robolectric.buildActivity(SmsInterceptNewActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.intercept_list);

        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("10690000123", ((SmsMessage) list.getAdapter().getItem(0)).getFrom());

        // A long press offers the row's menu; 删除 and its confirmation remove the sender's records.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ListView menu = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        org.robolectric.Shadows.shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, KeyWordListDBManager.getInterceptSmsList().size());
    }
}
