package com.chinamobile.contacts.im.mms2.utils;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.MmsMessage;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;

/**
 * 信息的状态栏通知：新信息（id 123）、发送失败（id 为失败会话的 thread_id）和其他模块的自定义通知。
 */
public class NotificationManager {
    /** 新信息通知的 id。 */
    public static final int NEW_MESSAGE_ID = 123;
    private static final String CHANNEL_ID = "mms";
    private static NotificationManager sInstance;

    /** 最近一次发送失败的会话，没有时为 -1。 */
    private long failedThreadId = -1;

    public static synchronized NotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    public long getFailedThreadId() {
        return failedThreadId;
    }

    public void setFailedThreadId(long threadId) {
        failedThreadId = threadId;
    }

    private android.app.NotificationManager system(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.mms_notification_channel), android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        return nm;
    }

    public void cancel(Context context, int id) {
        system(context).cancel(id);
    }

    public PendingIntent threadIntent(Context context, long threadId) {
        Intent intent = ComposeMessageActivity.createIntent(context, threadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) threadId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 收到新信息：打开信息桌面弹窗（设置里可关），通知标题为发信人（有联系人名时显示名字），内容为短信正文或彩信主题。 */
    public void mmsSms(Context context, String from, Message message, int msgType) {
        if (ContactsFlags.isMessagePopEnabled(context)) {
            context.startActivity(new Intent(context, NotificationManagerPopMain.class)
                    .putExtra("message", new Object[] { message }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        CachedContact contact = CachedContact.getContact(from);
        String title = contact != null && !android.text.TextUtils.isEmpty(contact.getDisplayNameOrEmpty()) ? contact.getDisplayNameOrEmpty() : from;
        String text;
        if (message instanceof SmsMessage) {
            text = ((SmsMessage) message).getBody();
        } else if (message instanceof MmsMessage) {
            text = context.getString(R.string.mms_notification_mms, message.getSubject() == null ? "" : message.getSubject());
        } else {
            text = message.getSubject();
        }
        customNotify(context, R.drawable.ic_launcher, title, text, title + ": " + text, System.currentTimeMillis(),
                threadIntent(context, message.getThreadId()), NEW_MESSAGE_ID);
    }

    /** 按系统库里的未读信息刷新新信息通知；没有未读时取消通知。 */
    public void blockUpdateNewMessage(Context context, boolean isNew, boolean isStatusMessage) {
        Cursor cursor = null;
        int unread = 0;
        long threadId = 0;
        String address = null;
        String body = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[] { "thread_id", "address", "body" }, "read = 0 AND type = 1", null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                unread = cursor.getCount();
                threadId = cursor.getLong(0);
                address = cursor.getString(1);
                body = cursor.getString(2);
            }
        } catch (Exception e) {
            com.chinamobile.contacts.im.utils.Logger2.error("NotificationManager", "blockUpdateNewMessage: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (unread == 0) {
            cancel(context, NEW_MESSAGE_ID);
            return;
        }
        String title = unread > 1 ? context.getString(R.string.mms_notification_unread, unread) : address;
        customNotify(context, R.drawable.ic_launcher, title, body, isNew ? address + ": " + body : null,
                System.currentTimeMillis(), threadIntent(context, threadId), NEW_MESSAGE_ID);
    }

    /** 短信发送失败（或彩信下载失败）的通知，点开进入失败的会话。 */
    public void notifyFailed(Context context, boolean isDownload, int threadId, boolean noisy) {
        String title = context.getString(isDownload ? R.string.mms_download_failed : R.string.mms_send_failed);
        customNotify(context, R.drawable.ic_launcher, title, title, noisy ? title : null, System.currentTimeMillis(),
                threadIntent(context, threadId), threadId);
    }

    /** 发送成功后，若失败会话已没有失败的信息则取消失败通知。 */
    public void updateSendFailedNotification(Context context) {
        if (failedThreadId <= 0) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] { "_id" },
                    "type = 5 AND thread_id = ?", new String[] { String.valueOf(failedThreadId) }, null);
            if (cursor == null || cursor.getCount() == 0) {
                cancel(context, (int) failedThreadId);
            }
        } catch (Exception e) {
            com.chinamobile.contacts.im.utils.Logger2.error("NotificationManager", "updateSendFailedNotification: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void customNotify(Context context, int icon, String title, String text, String ticker, long when,
            PendingIntent intent, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon).setContentTitle(title).setContentText(text).setWhen(when)
                .setContentIntent(intent).setAutoCancel(true);
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        system(context).notify(id, builder.build());
    }
}
