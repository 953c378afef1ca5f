/*
 * Detects newly arrived SMS and MMS whenever the messages content observer reports a change, once
 * registerListener has hooked this singleton into MessagesObserver. Each change schedules one
 * synchronized scan on a low-priority pool. The scan reads the newest inbox SMS and MMS, compares
 * their ids with the last ids seen, and for new ones sends a reminder and calls MessageListeners.
 * It then cancels the message notification if nothing is unread, and deletes one specific
 * invitation SMS. Intercepted messages are recognised through SmsInterceptReceiver's static list.
 */
package com.chinamobile.contacts.im.mms2.receive;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.MmsMessage;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PasswordWatcher;

import java.util.HashSet;

public class MessageReceiver implements BaseContentObserver.ChangeListener {

    private static final String logTag = "a";
    private static MessageReceiver instance;
    private Context context;

    /**
     * Id of the newest inbox SMS already handled. An inbox id above it counts as new. It is reset
     * to 0 when the inbox is empty.
     */
    private int lastSmsId = 0;
    private int lastMmsId = 0;
    private ThreadPoolMms threadPool = ThreadPoolMms.getOrCreateLower();
    /**
     * Time of the last scan that found a new message. It starts at zero and is set to the current
     * time by the first scan. checkNotificationCancel uses it to enforce a 1000 ms quiet window.
     */
    private static long lastNotifyTime;
    /**
     * Set by dealMms and dealSms during the current scan and read right afterwards by
     * checkNotificationCancel.
     */
    private boolean mmsNew = false;
    private boolean smsNew = false;
    private final HashSet<MessageListener> listeners;
    private Object dispatchLock = new Object();
    private Object timeLock = new Object();
    private ContactAccessor contactAccessor;
    private long checkTime;
    private Handler handler;


    private MessageReceiver(Context context) {
        this.context = context;
        this.listeners = new HashSet<MessageListener>();
        contactAccessor = ContactAccessor.getInstance();
        handler = CommonTools.getInstance().createHandler(handler);
        // Seeds the last-seen ids on the pool, so messages already in the inbox are not treated as
        // new by later scans.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateLastSmsId();
                updateLastMmsId();
            }
        });

    }

    /**
     * Copies the set under its lock, then calls listeners outside the lock. Callbacks therefore
     * never hold the lock, and changes to the set during a callback cannot disturb the loop.
     */
    private void notifyListeners(final Message msg) {
        final HashSet<MessageListener> clonedListeners;
        synchronized (this.listeners) {
            clonedListeners = (HashSet<MessageReceiver.MessageListener>) listeners.clone();
        }
        for (MessageListener listener : clonedListeners) {
            listener.onMessageReceived(msg);
        }
    }

    public void registerListener() {
        MessagesObserver.getInstance().addListener(this);
    }

    /**
     * Creates the singleton only on the first call; later contexts are ignored.
     */
    public static void init(final Context context) {
        if (instance == null) {
            instance = new MessageReceiver(context);
        }
    }

    /**
     * Falls back to AutoSyncNotifier's context when init has not been called yet.
     */
    public static synchronized MessageReceiver getInstance() {
        if (instance == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
        return instance;
    }

    /**
     * The change value is ignored. The scan is moved to the pool so the observer's thread does not
     * wait on provider queries.
     */
    @Override
    public void onObserved(int values) {
        Logger2.info("king", "MessageReceiver onContentChange");
        PasswordWatcher.getInstance().clearPassword();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                processNewMessages();
            }
        });
    }

    /**
     * Synchronized, so bursts of change events scan one at a time. dealSms and dealMms must run
     * first because they set the flags that checkNotificationCancel reads. The invitation check
     * runs after listeners have already seen the message.
     */
    private synchronized void processNewMessages() {
        Logger2.error(logTag, "time:" + lastNotifyTime + "");
        if (lastNotifyTime == 0) {
            lastNotifyTime = System.currentTimeMillis();
        }
        dealSms();
        dealMms();
        checkNotificationCancel();
        checkInvitationSms();
    }

    /**
     * Example: a new SMS at t=5000 sets lastNotifyTime=5000. A change at 5400 with nothing new
     * skips cancelling because 400 < 1000. At 6200, with zero unread SMS plus MMS, notification
     * 123 is cancelled.
     */
    private void checkNotificationCancel() {
        synchronized (timeLock) {
            checkTime = System.currentTimeMillis();
            Logger2.error(logTag, "smsIsNew|mmsIsn" + smsNew + mmsNew + " time" + (checkTime - lastNotifyTime));
            if (!smsNew && !mmsNew && checkTime - lastNotifyTime >= 1000) {
                int unRead = contactAccessor.getAllUnReadSmsCount() + contactAccessor.getAllUnReadMmsCount();
                if (unRead == 0) {
                    NotificationManager.getInstance().cancel(context, 123);
                }
            } else if (smsNew || mmsNew) {
                lastNotifyTime = checkTime;
            }
        }
    }

    /**
     * Both the reminder and the listener calls depend on the id exceeding lastSmsId. The id is
     * then stored even if it is lower, so deleting the newest message moves the baseline down.
     */
    private void dealSms() {
        Logger2.info("su", "----dealSms");
        smsNew = false;
        SmsMessage smsMsg = contactAccessor.getLastSmsInboxMessage();
        if (smsMsg == null) {
            lastSmsId = 0;
            return;
        }

        int smsId = smsMsg.getId();
        if (smsId > lastSmsId) {
            // 没有打开开关的判断直接判断被拦截的未读短信
            if (smsMsg.getRead() == 0 || SmsInterceptReceiver.isIntercepted(smsMsg)) {
                //清空拦截相关的弹出条信息
                InterceptManager.InterceptPrefs.clearPrefs();

                SmsInterceptReceiver.removeIntercepted(smsMsg);
                notifyNewMessage(smsMsg, 1);
                smsNew = true;
            }
            // Any new SMS, read or unread, goes to the number check, the password watcher and the
            // listeners.
            MessageTools.getNumberOpenSuccess(smsMsg.getFrom(), smsMsg.getBody());
            PasswordWatcher.getInstance().broadcastPassword(smsMsg.getBody());
            notifyListeners(smsMsg);
        }
        lastSmsId = smsId;
    }

    /**
     * Unlike dealSms, listeners are told only about unread MMS.
     */
    private void dealMms() {
        mmsNew = false;
        MmsMessage mmsMsg = null;
        mmsMsg = contactAccessor.getLastMmsInboxMessage();
        if (mmsMsg == null) {
            lastMmsId = 0;
            return;
        }

        int mmsId = mmsMsg.getId();
        Logger2.info(logTag, "" + mmsId);
        String from = contactAccessor.getNumberByMmsId(mmsMsg.getId());
        // Without a sender number the scan stops here and lastMmsId is left unchanged, so the same
        // MMS is looked at again on the next change.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        mmsMsg.setFrom(from);
        if (mmsMsg.getRead() == 0 && mmsId > lastMmsId) {
            notifyListeners(mmsMsg);
            notifyNewMessage(mmsMsg, 2);
            mmsNew = true;
        }
        lastMmsId = mmsId;
    }


    /**
     * On one specific device model the notification is posted directly, and type 0 is dropped.
     * Everywhere else, a broadcast with extra_action 5 carries the message and its type (1 for
     * SMS, 2 for MMS here) to the main process.
     */
    private void notifyNewMessage(Message messageSms, int msgType) {
        if (Build.MODEL.equals("K-Touch L930")) {
            if (msgType == 0)
                return;
            NotificationManager.getInstance().mmsSms(context, messageSms.getFrom(), messageSms, msgType);
        } else {
            Intent intentRemind = new Intent("com.chinamobile.contacts.im.MainProcessAction");
            intentRemind.putExtra("extra_action", 5);
            intentRemind.addFlags(App.receiverFlags);
            intentRemind.putExtra("message", messageSms);
            intentRemind.putExtra("type", msgType);
            context.sendBroadcast(intentRemind);
        }
    }

    /**
     * 检测是否为邀请短信，并做删除处理
     */
    private boolean checkInvitationSms() {
        boolean delFlag = false;
        SmsMessage smsMsg = contactAccessor.getLastSmsInboxMessage();
        if (null == smsMsg) {
            return delFlag;
        }
        String from = smsMsg.getFrom();
        String body = smsMsg.getBody();
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(body)) {
            return delFlag;
        }
        // Only the newest inbox SMS is checked. It is deleted when the sender contains the fixed
        // number and the body contains the fixed phrase.
        if (from.contains("1065813913928") && body.contains("\u4f60\u7684\u597d\u53cb\u9080\u8bf7\u4f60\u53c2\u52a0\u6d3b\u52a8")) {
            deleteSms(smsMsg.getId(), smsMsg.getThreadId());
        }
        return delFlag;
    }

    /**
     * Deletes the row whose _id matches under the thread-specific URI. Returns true only when at
     * least one row was removed; any exception is logged and gives false.
     */
    public boolean deleteSms(int smsId, int threadId) {
        int ret;
        try {
            Uri uri = ContentUris.withAppendedId(MmsUris.SmsUri.SmsProviderUris.uri, threadId);
            ret = context.getContentResolver().delete(uri, "_id=" + smsId, null);
            Logger2.debug(logTag, ret + "row has deleted");
            if (ret > 0) {
                // Re-reads the baseline after a delete so the next scan compares against the
                // newest remaining SMS.
                updateLastSmsId();
            } else {
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Logger2.debug(logTag, e.getMessage() + " ");
            return false;
        }
        return true;
    }

    public void updateLastSmsId() {
        lastSmsId = contactAccessor.getLastInboxSmsId();
        Logger2.info("king","updateLastSmsId");
    }

    public void updateLastMmsId() {
        lastMmsId = contactAccessor.getLastInboxMmsId();
    }

    /**
     * Receives each new SMS found by dealSms and each new unread MMS found by dealMms.
     */
    public interface MessageListener {
        void onMessageReceived(Message latestMessage);
    }
}
