/*
 * Lets callers suppress or adjust notification updates of a given kind, with extra arguments
 * passed as varargs.
 */
package com.chinamobile.contacts.im.mms2.action;

import android.content.Context;

public interface NotificationBlocker {

    public static enum NotifyType {
        BLOCKALL, UPDATE_NEW_MESSAGE, UPDATE_DOWNLOAD_FAILED, CANCEL, UPDATE_SEND_FAILED, FAILED, CUSTOM_NOTIFY
    }

    public void blockUpdateNotification(Context context, NotifyType notifyType, Object... object);
}
