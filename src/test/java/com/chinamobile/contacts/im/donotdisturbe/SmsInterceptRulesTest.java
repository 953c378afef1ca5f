package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device-side rules: the blacklist blocks SMS from a number, the whitelist lets it through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsInterceptRulesTest {

    @Test
    public void aBlacklistedSenderIsBlockedOnceAndAWhitelistedOneIsNot() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        assertEquals(1, InterceptManager.addBlackNumberSilently("13800000001"));
        assertEquals(2, InterceptManager.addBlackNumberSilently("13800000001"));
        BlackWhiteListDBManager.insertBlackWhiteList("13800000002", null, 1);

        DonotDisturbeSetting setting = DonotDisturbeSetting.getInstance(ctx);
        assertTrue(setting.isInterceptSms("13800000001", "hello"));
        assertFalse(setting.isInterceptSms("13800000002", "hello"));
    }
}
