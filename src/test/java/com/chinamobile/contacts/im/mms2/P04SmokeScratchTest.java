package com.chinamobile.contacts.im.mms2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P04SmokeScratchTest {
    @Test
    public void all() throws Exception {
        FakeTelephonyProvider.install();
        org.robolectric.shadows.ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        com.chinamobile.contacts.im.prefs.SettingsPrefs.setFirstAgree(RuntimeEnvironment.getApplication(), true);
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("address", "13800138000"); v.put("body", "你好 验证码 1234"); v.put("date", 1000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), v);
        String[] names = {"mms2.ui.DeleteMessagesActivity", "mms2.ui.CollectMessageActivity",
            "mms2.ui.NotificationMessageActivity", "mms2.ui.FeixinMessageActivity", "mms2.ui.FeaturedMessageMainActivity",
            "mms2.ui.FeatureMessage", "mms2.ui.QuickGroupSessionsActivity", "mms2.ui.QuickSendHistoryActivity",
            "mms2.ui.QuickSendHistoryDetailActivity", "mms2.ui.SmsMmsClearActivity", "mms2.ui.MsgClearDetailActivity",
            "mms2.ui.MsgClearSettingActivity", "mms2.ui.MsgClearSettingClassActivity", "mms2.ui.NotificationManagerPopMain",
            "mms2.ui.MessageNotification", "mms2.ui.SmsInterceptActivity", "mms2.ui.DisplayImage", "mms2.ui.ImageDetailActivity",
            "mms2.lbs.LocationActivity", "mms2.lbs.BMapActivity", "mms139.Message139ListView", "mms2.view.ViewSmsOriginal",
            "mms2.ui.ComposeMessageActivity", "mms2.ui.SearchMessageActivity", "mms2.ui.DeleteAllMessage",
            "mms2.ui.ConversationBackgroundSelectionActivity", "mms2.ui.WarnOfStorageLimitsActivity", "mms2.SmsBackupActivity",
            "mms2.ui.FeaturedMessageBrowserActivity"};
        for (String n : names) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.chinamobile.contacts.im." + n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("thread_id", 1L).putExtra("threadId", 1L)
                    .putExtra("body", "x").putExtra("address", "13800138000").putExtra("_telephone", "13800138000").putExtra("_content", "hi");
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(a).getNextStartedActivity();
                System.out.println("SMOKE OK " + n + " finishing=" + a.isFinishing() + " next=" + next);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) { if (e.getClassName().startsWith("com.chinamobile")) { where = e.toString(); break; } }
                System.out.println("SMOKE FAIL " + n + " " + r + " @ " + where);
            }
        }
    }
}
