package com.chinamobile.contacts.im.mms2.transaction;

import android.content.Context;

/**
 * 信息模块各种通知的 id。
 */
public class NotificationIds {
    /** 隐私空间收到新信息的通知。 */
    public static final int PRIVACY_NOTIFY = 456;
    /** 隐私空间来电（未接）的通知。 */
    public static final int PRIVACY_CALL_NOTIFY = 457;

    public static void init(Context context) {
        com.chinamobile.contacts.im.mms2.utils.NotificationManager.getInstance().cancel(context, PRIVACY_NOTIFY);
    }
}
