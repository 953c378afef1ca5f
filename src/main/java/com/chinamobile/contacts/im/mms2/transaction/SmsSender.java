package com.chinamobile.contacts.im.mms2.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.google.android.mms.MmsException;

/**
 * 发送一条短信：把短信写入系统库的发送队列（content://sms/queued），再让 SmsReceiverService
 * 逐条发出。发送结果由 MESSAGE_SENT 广播回到 SmsReceiverService。
 */
public class SmsSender {
    public static final String ACTION_SEND_MESSAGE = "com.chinamobile.contacts.im.mms2.transaction.action.SEND_MESSAGE";
    public static final String MESSAGE_SENT_ACTION = "com.chinamobile.contacts.im.mms2.transaction.MESSAGE_SENT";
    private static final Uri QUEUED_URI = Uri.parse("content://sms/queued");

    protected final Context mContext;
    protected final String mDest;
    /** 同一会话里的全部收件人；mDest 为第一个。 */
    protected final String[] mDests;
    protected final String mMessageText;
    protected final long mThreadId;
    protected final boolean mRequestDeliveryReport;
    protected int mPhoneType;

    public SmsSender(Context context, String dest, String msgText, long threadId, boolean requestDeliveryReport) {
        this(context, new String[] { dest }, msgText, threadId, requestDeliveryReport);
    }

    /** 发给会话 threadId 的几个收件人，每人一条。 */
    public SmsSender(Context context, String[] dests, String msgText, long threadId) {
        this(context, dests, msgText, threadId, false);
    }

    private SmsSender(Context context, String[] dests, String msgText, long threadId, boolean requestDeliveryReport) {
        mContext = context;
        mDests = dests;
        mDest = dests == null || dests.length == 0 ? null : dests[0];
        mMessageText = msgText;
        mThreadId = threadId;
        mRequestDeliveryReport = requestDeliveryReport;
    }

    public void setPhoneType(int phoneType) {
        mPhoneType = phoneType;
    }

    public void setSubscription(int subscription) {
        setPhoneType(subscription);
    }

    public boolean sendMessage(long token) throws MmsException {
        return send(token);
    }

    /** 入队后启动发送；token 未使用，与 QueuedSmsSender 保持同一签名。 */
    public boolean send(long token) throws MmsException {
        if (mMessageText == null || mDest == null) {
            throw new MmsException("Null message body or dest.");
        }
        for (String dest : mDests) {
            queue(dest);
        }
        mContext.startService(new Intent(ACTION_SEND_MESSAGE, null, mContext, SmsReceiverService.class));
        return false;
    }

    private void queue(String dest) throws MmsException {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, dest);
        values.put(Telephony.Sms.BODY, mMessageText);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_QUEUED);
        values.put(Telephony.Sms.THREAD_ID, mThreadId);
        if (mRequestDeliveryReport) {
            values.put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_PENDING);
        }
        MultiSimCardAccessor.getInstance().setSimCardForMsg(values, mPhoneType, Telephony.Sms.MESSAGE_TYPE_QUEUED);
        if (mContext.getContentResolver().insert(QUEUED_URI, values) == null) {
            throw new MmsException("SmsSender: cannot queue message to " + dest);
        }
    }
}
