package com.chinamobile.contacts.im.mms2.transaction;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;

/**
 * 新信息和发送失败的状态栏通知（旧接口）：交给 mms2.utils.NotificationManager 去发和取消。
 */
public class MessagingNotification {

    private MessagingNotification() {
    }

    /** 启动时调用；通知没有要预先准备的状态，通知渠道在第一次通知时建立。 */
    public static void initWithNothing() {
    }

    /** 按系统库里的未读短信刷新新信息通知（当前线程）。 */
    public static void blockingUpdateNewMessageIndicator(Context context, boolean isNew, boolean isStatusMessage) {
        NotificationManager.getInstance().blockUpdateNewMessage(context, isNew, isStatusMessage);
    }

    /** 同上，在后台线程里做。 */
    public static void nonBlockingUpdateNewMessageIndicator(final Context context, final boolean isNew,
            final boolean isStatusMessage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                blockingUpdateNewMessageIndicator(context, isNew, isStatusMessage);
            }
        }, "UpdateNewMessageIndicator").start();
    }

    /** 通知栏滚动文字：“发信人: 主题 正文”，发信人（有联系人时为名字）加粗。 */
    public static CharSequence buildTickerMessage(Context context, String address, String subject, String body) {
        String name = address;
        if (!TextUtils.isEmpty(address)) {
            CachedContact contact = CachedContact.getContact(address);
            if (contact != null && !TextUtils.isEmpty(contact.getDisplayNameOrEmpty())) {
                name = contact.getDisplayNameOrEmpty();
            }
        }
        StringBuilder buf = new StringBuilder(name == null ? "" : name.replace('\n', ' ').replace('\r', ' '));
        buf.append(": ");
        int offset = buf.length();
        if (!TextUtils.isEmpty(subject)) {
            buf.append(subject.replace('\n', ' ').replace('\r', ' ')).append(' ');
        }
        if (!TextUtils.isEmpty(body)) {
            buf.append(body.replace('\n', ' ').replace('\r', ' '));
        }
        SpannableString text = new SpannableString(buf.toString());
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 新信息通知：标题为发信人名字，点开进入会话 threadId。 */
    public static void notifyNewMessage(Context context, String body, String ticker, long when, String name,
            long threadId) {
        NotificationManager nm = NotificationManager.getInstance();
        nm.customNotify(context, R.drawable.ic_launcher, name, body, ticker, when, nm.threadIntent(context, threadId),
                NotificationManager.NEW_MESSAGE_ID);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager.getInstance().cancel(context, id);
    }
}
