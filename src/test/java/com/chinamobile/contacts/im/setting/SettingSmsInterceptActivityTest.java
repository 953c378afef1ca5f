package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** Intercepted SMS (settings): a sender's messages are restored to the inbox; one the inbox refuses stays listed. */
@RunWith(RobolectricTestRunner.class)
public class SettingSmsInterceptActivityTest {

    /** The phone's SMS store, refusing every write after the first. */
    public static class OneWriteSmsStore extends FakeTelephonyProvider {
        private int writes;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (writes++ > 0) {
                throw new SecurityException("write denied");
            }
            return super.insert(uri, values);
        }
    }

    @Before
    public void forgetTheLastTestsDatabase() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
    }

    @Test
    public void aMessageTheInboxRefusesStaysIntercepted() {
        Context ctx = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms;mms-sms";
        Robolectric.buildContentProvider(OneWriteSmsStore.class).create(info);
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        for (String body : new String[] { "第一条", "第二条" }) {
            SmsMessage sms = new SmsMessage();
            sms.setFrom("10690000888");
            sms.setBody(body);
            sms.setBoxType(1);
            sms.setDate(new Date());
            KeyWordListDBManager.insertSmsMessage(sms);
        }

        SettingSmsInterceptActivity page = Robolectric.buildActivity(SettingSmsInterceptActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.sms_intercept_list);
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 恢复至系统记录
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, KeyWordListDBManager.getInterceptSmsList().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void afterADeleteTheNextTappedRowOpensItsOwnPanel() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        for (String from : new String[] { "10690000001", "10690000002", "10690000003" }) {
            SmsMessage sms = new SmsMessage();
            sms.setFrom(from);
            sms.setBody("广告");
            sms.setBoxType(1);
            sms.setDate(new Date(Long.parseLong(from)));
            KeyWordListDBManager.insertSmsMessage(sms);
        }

        SettingSmsInterceptActivity page = Robolectric.buildActivity(SettingSmsInterceptActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.sms_intercept_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0); // the newest sender's panel
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1); // the oldest sender, now the second row

        assertEquals("10690000001", ((SmsMessage) list.getAdapter().getItem(1)).getFrom());
        assertEquals(null, list.getAdapter().getItem(2));
    }
}
