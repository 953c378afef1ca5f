package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms139.Message139ListView;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import server.StandIns;

/** 139 mail reminder settings (job 10): from the 139 mail list, the switches the mail service keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class SettingMessage139RemindActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theMailArrivalSwitchIsKeptByTheMailService() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName());
        SettingsPrefs.setFirstAgree(ctx, true);
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "1065813912345");
        v.put(Telephony.Sms.BODY, "发件人：张三 主题：周报 正文：本周工作已完成。 查看：http://wapmail.10086.cn/p?aid=1");
        v.put(Telephony.Sms.DATE, 1000L);
        v.put(Telephony.Sms.READ, 1);
        ctx.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
        signedIn(ctx, "13812345678");
        standIns.mail139.settingsOf("13812345678").put("msg_converge", "2");

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(ctx, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        final ListView threads = main.findViewById(R.id.conversation_list);
        waitFor(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, threads.getAdapter().getItemId(0));
        Message139ListView list = Robolectric.buildActivity(Message139ListView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.iab_ib_action).performClick();
        SettingMessage139RemindActivity settings = Robolectric.buildActivity(SettingMessage139RemindActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        final CheckBox grouping = settings.findViewById(R.id.sms_aggregation_display_cbx);
        final CheckBox arrival = settings.findViewById(R.id.received_email_arrival_remind_cbx);
        waitFor(grouping::isChecked);
        assertFalse(arrival.isChecked());

        settings.findViewById(R.id.received_email_arrival_remind_ly).performClick();
        waitFor(arrival::isChecked);
        assertEquals("1", standIns.mail139.settingsOf("13812345678").getString("notifystatus"));
        assertEquals("2", standIns.mail139.settingsOf("13812345678").getString("msg_converge"));
    }
}
