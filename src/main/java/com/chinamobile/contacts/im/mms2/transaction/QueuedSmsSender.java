package com.chinamobile.contacts.im.mms2.transaction;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.google.android.mms.MmsException;

import java.util.ArrayList;

/**
 * 发出发送队列里的一条短信（msgUri）：先移到发件箱，再按长度拆成多段交给手机；最后一段的发送结果以
 * MESSAGE_SENT 广播回到 SmsReceiver，由 SmsReceiverService 把短信移到已发送或失败。
 */
public class QueuedSmsSender extends SmsSender {
    private final Uri mMsgUri;

    public QueuedSmsSender(Context context, String dest, String msgText, long threadId,
            boolean requestDeliveryReport, Uri msgUri) {
        super(context, dest, msgText, threadId, requestDeliveryReport);
        mMsgUri = msgUri;
    }

    @Override
    public boolean send(long token) throws MmsException {
        if (mMessageText == null || mDest == null) {
            throw new MmsException("Null message body or dest.");
        }
        ArrayList<String> parts = SmsManager.getDefault().divideMessage(mMessageText);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            boolean last = i == parts.size() - 1;
            Intent sent = new Intent(MESSAGE_SENT_ACTION, mMsgUri, mContext, SmsReceiver.class);
            sent.putExtra("SendNextMsg", last);
            sentIntents.add(PendingIntent.getBroadcast(mContext, last ? 1 : 0, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            deliveryIntents.add(null);
        }
        MmsUris.SmsUri.moveToFolder(mContext, mMsgUri, Telephony.Sms.MESSAGE_TYPE_OUTBOX, 0);
        try {
            MultiSimCardAccessor.getInstance().sendSms(mDest, parts, null, sentIntents,
                    mRequestDeliveryReport ? deliveryIntents : null, mPhoneType);
        } catch (Exception e) {
            throw new MmsException("QueuedSmsSender.send: " + e);
        }
        return true;
    }
}
