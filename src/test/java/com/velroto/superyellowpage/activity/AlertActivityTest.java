package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** The balance query: once confirmed, the query SMS goes to the SIM's carrier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertActivityTest {

    @Test
    public void confirmedQuerySendsTheCarriersBalanceSms() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
        int info = ctx.getResources().getIdentifier("velroto_superyellowpage_tv_info", "id", ctx.getPackageName());
        assertEquals("系统会向运营商发送一条短信查询余额", ((TextView) alert.findViewById(info)).getText().toString());
        alert.findViewById(ctx.getResources().getIdentifier("velroto_superyellowpage_bt_confirm", "id", ctx.getPackageName()))
                .performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10010", sms.getDestinationAddress());
        assertEquals("102", sms.getText());
        assertTrue(alert.isFinishing());
    }
}
