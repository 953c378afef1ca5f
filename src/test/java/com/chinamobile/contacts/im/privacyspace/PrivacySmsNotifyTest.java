package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.mms2.transaction.NotificationIds;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A hidden private SMS is announced only as "收到新的隐私信息", and tapping it asks for the password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacySmsNotifyTest {

    @Test
    public void aPrivateSmsNotificationOpensThePasswordScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrivacySmsManager.getInstance(ctx).notifySms("晚上见", ctx);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(NotificationIds.PRIVACY_NOTIFY);
        assertNotNull(n);
        assertEquals("收到新的隐私信息", shadowOf(n).getContentText().toString());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(InputPasswordActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("is_notify_call", true));
    }
}
