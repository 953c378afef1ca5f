package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.mms139.Message139ListView;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import server.StandIns;

/** 139 mail reminder settings: signed in through the login screen, from the messages tab's 139 mail list, the switches the mail service keeps for the user. */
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
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "1065813912345");
        v.put(Telephony.Sms.BODY, "发件人：张三 主题：周报 正文：本周工作已完成。 查看：http://wapmail.10086.cn/p?aid=1");
        v.put(Telephony.Sms.DATE, 1000L);
        v.put(Telephony.Sms.READ, 1);
        ctx.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
        standIns.mail139.settingsOf("13812345678").put("msg_converge", "2");
        Main main = signInFromTheCloudTab(ctx, "13812345678");
        assertTrue(main.findViewById(R.id.tab_mms_container).isShown());
        main.findViewById(R.id.tab_mms_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView threads = main.findViewById(R.id.conversation_list);
        waitFor(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, threads.getAdapter().getItemId(0));
        Message139ListView list = Robolectric.buildActivity(Message139ListView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(list.findViewById(R.id.iab_ib_action).isShown());
        list.findViewById(R.id.iab_ib_action).performClick();
        SettingMessage139RemindActivity settings = Robolectric.buildActivity(SettingMessage139RemindActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        final CheckBox grouping = settings.findViewById(R.id.sms_aggregation_display_cbx);
        final CheckBox arrival = settings.findViewById(R.id.received_email_arrival_remind_cbx);
        waitFor(grouping::isChecked);
        assertFalse(arrival.isChecked());

        assertTrue(settings.findViewById(R.id.received_email_arrival_remind_ly).isShown());
        settings.findViewById(R.id.received_email_arrival_remind_ly).performClick();
        waitFor(arrival::isChecked);
        assertEquals("1", standIns.mail139.settingsOf("13812345678").getString("notifystatus"));
        assertEquals("2", standIns.mail139.settingsOf("13812345678").getString("msg_converge"));
    }
}
