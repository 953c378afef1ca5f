package com.chinamobile.contacts.im.mms2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

/** The number rules the message list, notifications and 139 cards rest on, and the default-app gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageNumberRulesTest {

    @Test
    public void numberFilterStripsCountryAndIpPrefixesButKeepsServiceNumbers() {
        assertEquals("13800138000", MessageUtils.numberFilterForNotification("+86 138-0013-8000"));
        assertEquals("13800138000", MessageUtils.numberFilterForNotification("12583113800138000"));
        assertEquals("13800138000", MessageUtils.numberFilterForNotification("1252013800138000"));
        assertEquals("10086", MessageUtils.numberFilterForNotification("10086"));
        assertEquals("", MessageUtils.numberFilterForNotification(null));
        assertEquals("13800138000", MessageUtils.numberFilter("+8613800138000"));
    }

    @Test
    public void only139MailSendersOutsideTheServiceNumbersAreMail() {
        assertTrue(RecipientIdCache.is139MailNumber("1065813912345"));
        assertFalse(RecipientIdCache.is139MailNumber(RecipientIdCache.preFixFor139Exception));
        assertFalse(RecipientIdCache.is139MailNumber("10086"));
    }

    @Test
    public void defaultAppFollowsTheSystemDefaultSmsPackage() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        assertFalse(CommonTools.getInstance().isDefaultApp(context));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        assertTrue(CommonTools.getInstance().isDefaultApp(context));
    }
}
