package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.Telephony.Sms;

import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** 短信清理: the scan puts old verification codes and operator messages in their categories. */
@RunWith(RobolectricTestRunner.class)
public class SmsCleanupJobTest {

    private static final long DAY = 86400000L;

    @Test
    public void scanSortsCodesAndOperatorMessagesIntoTheirCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        // Thread ids start again in every test's provider: no conversation cached by an earlier test.
        com.chinamobile.contacts.im.mms2.data.Conversation.init(app);
        java.util.Map<Long, String> ids = com.chinamobile.contacts.im.mms2.data.RecipientIdCache.getInstance().mCache;
        synchronized (ids) {
            ids.clear(); // recipient ids restart too
        }
        long now = System.currentTimeMillis();
        insert(app, "1069012345", "您的验证码是 384756，5分钟内有效", now - 3 * DAY);
        insert(app, "10086", "您本月套餐余量如下", now - 10 * DAY);

        SmsMmsClearActivity activity = Robolectric.buildActivity(SmsMmsClearActivity.class).setup().get();
        for (int i = 0; i < 500 && (activity.groupedMessages == null || activity.groupedMessages.size() < 2
                || total(activity) < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.groupedMessages.get(0).size());
        assertEquals("您的验证码是 384756，5分钟内有效", activity.groupedMessages.get(0).get(0).mSubject);
        assertEquals(1, activity.groupedMessages.get(1).size());
        assertEquals("10086", activity.groupedMessages.get(1).get(0).mAddress);
    }

    private static int total(SmsMmsClearActivity activity) {
        int n = 0;
        for (int g = 0; g < activity.groupedMessages.size(); g++) {
            n += activity.groupedMessages.get(g).size();
        }
        return n;
    }

    private static void insert(Application app, String from, String body, long date) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, from);
        v.put(Sms.BODY, body);
        v.put(Sms.DATE, date);
        v.put(Sms.READ, 1);
        app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v);
    }
}
