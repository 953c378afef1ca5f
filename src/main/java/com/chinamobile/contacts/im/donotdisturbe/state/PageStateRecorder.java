package com.chinamobile.contacts.im.donotdisturbe.state;

import android.content.Context;

import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeNotifications;

/**
 * The interception records screen has been seen (it calls this on resume and on stop): the
 * "N calls/SMS intercepted" notification is taken down and no notice is pending any more.
 */
public class PageStateRecorder {

    public static void update(Context context) {
        DisturbeNotifications.cancelNotification(context);
        DonotDistrubeMainActivity.pendingNotify = false;
    }
}
