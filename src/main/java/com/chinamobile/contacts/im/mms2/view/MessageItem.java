package com.chinamobile.contacts.im.mms2.view;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.Logger2;
import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会话界面里的一条信息（短信或彩信），由 MessageListAdapter 的一行游标读出。彩信的正文、
 * 缩略图和附件类型在后台读出，读完后通知登记的回调。
 */
public class MessageItem {

    private static final String TAG = "MessageItem";
    private static final Pattern AUDIO_TIME = Pattern.compile(FeiliaoHelper.TIME_KEY + "\\D*(\\d+)");

    public enum DeliveryStatus {
        NONE, INFO, FAILED, PENDING, RECEIVED
    }

    public interface PduLoadedCallback {
        void onPduLoaded(MessageItem messageItem);
    }

    public interface PduThumbNailLoadedCallback {
        void onThumbNailLoaded(MessageItem messageItem);
    }

    private final Context mContext;
    public final String mType;
    public final long mMsgId;
    public long mThreadId;
    public int mBoxId;
    public int mMessageType;
    public Uri mMessageUri;
    public String mAddress;
    public String mContact;
    public String mBody;
    public String mSubject;
    /** 短信的 subject（或服务中心）列：和飞信、定时短信等以它的前缀区分，不为 null。 */
    public String mSmsSubject;
    public String mPreviousSub;
    public long date;
    public String mTimestamp;
    public boolean mLocked;
    public int mErrorType;
    public int mPhoneType;
    public DeliveryStatus mDeliveryStatus = DeliveryStatus.NONE;
    public boolean mReadReport;
    public Pattern mHighlight;
    public String mTextContentType;
    public int mMessageSize;
    /** 彩信附件类型：0 文字，1 图片，2 视频，3 音频，4 幻灯片（同 WorkingMessage）。 */
    public int mAttachmentType;
    public long mAudioTime;
    public Bitmap thumbNail;

    private boolean pduLoaded;
    private final List<PduLoadedCallback> pduLoadedCallbacks = new ArrayList<PduLoadedCallback>();
    private final List<PduThumbNailLoadedCallback> thumbNailCallbacks = new ArrayList<PduThumbNailLoadedCallback>();

    public MessageItem(Context context, String type, Cursor cursor, MessageListAdapter.ColumnMap columnMap,
            Pattern highlight) throws MmsException {
        mContext = context;
        mType = type;
        mMsgId = cursor.getLong(columnMap.messageId);
        mThreadId = cursor.getLong(columnMap.threadId);
        mHighlight = highlight;
        mSmsSubject = MessageListAdapter.getSubjectText(cursor, columnMap);
        try {
            mPhoneType = MultiSimCardAccessor.getInstance().getPhoneTypeByDb(cursor, "sms".equals(type) ? 1 : 2);
        } catch (Exception e) {
            mPhoneType = -1;
        }
        if ("sms".equals(type)) {
            mBoxId = cursor.getInt(columnMap.type);
            mMessageUri = ContentUris.withAppendedId(Sms.CONTENT_URI, mMsgId);
            mAddress = cursor.getString(columnMap.address);
            mBody = cursor.getString(columnMap.body);
            date = cursor.getLong(columnMap.date);
            mLocked = cursor.getInt(columnMap.locked) != 0;
            int status = cursor.isNull(columnMap.status) ? Sms.STATUS_NONE : cursor.getInt(columnMap.status);
            if (status == Sms.STATUS_NONE) {
                mDeliveryStatus = DeliveryStatus.NONE;
            } else if (status >= Sms.STATUS_FAILED) {
                mDeliveryStatus = DeliveryStatus.FAILED;
            } else if (status >= Sms.STATUS_PENDING) {
                mDeliveryStatus = DeliveryStatus.PENDING;
            } else {
                mDeliveryStatus = DeliveryStatus.RECEIVED;
            }
            if (FeiliaoHelper.isAudioMessage(mSmsSubject)) {
                Matcher m = AUDIO_TIME.matcher(mSmsSubject);
                if (m.find()) {
                    mAudioTime = Long.parseLong(m.group(1));
                }
            }
            pduLoaded = true;
        } else if ("mms".equals(type)) {
            mBoxId = cursor.getInt(columnMap.msgBox);
            mMessageType = cursor.getInt(columnMap.mType);
            mErrorType = cursor.getInt(columnMap.errType);
            mMessageUri = ContentUris.withAppendedId(Mms.CONTENT_URI, mMsgId);
            String subject = cursor.getString(columnMap.sub);
            if (!TextUtils.isEmpty(subject)) {
                EncodedStringValue v = new EncodedStringValue(cursor.getInt(columnMap.subCs),
                        PduPersister.getBytes(subject));
                mSubject = v.getString();
            }
            // 彩信的日期以秒计。
            date = cursor.getLong(columnMap.date) * 1000L;
            mLocked = cursor.getInt(columnMap.lockedDup) != 0;
            mDeliveryStatus = cursor.getInt(columnMap.dRpt) == PduHeaders.VALUE_YES
                    ? DeliveryStatus.PENDING : DeliveryStatus.NONE;
            mReadReport = cursor.getInt(columnMap.rr) == PduHeaders.VALUE_YES;
            loadPduInBackground();
        } else {
            // 推送等其他类型的信息只有地址、正文和时间。
            mAddress = cursor.getString(columnMap.address);
            mBody = cursor.getString(columnMap.body);
            date = cursor.getLong(columnMap.date);
            pduLoaded = true;
        }
        mTimestamp = MessageUtils.formatTimeStampString(context, date, false);
        if (mAddress != null) {
            mContact = isOutgoingMessage() || mBoxId == Sms.MESSAGE_TYPE_SENT ? "我"
                    : CachedContact.getContact(mAddress).getDisplayName();
        }
    }

    /** 在后台读出彩信：地址、正文、大小、缩略图和附件类型。 */
    private void loadPduInBackground() {
        final Context context = mContext.getApplicationContext();
        ThreadPoolMms.getOrCreateMmsThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PduPersister persister = PduPersister.getPduPersister(context);
                    if (mMessageType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
                        NotificationInd ind = (NotificationInd) persister.load(mMessageUri);
                        mAddress = ind.getFrom() == null ? null : ind.getFrom().getString();
                        mBody = "";
                        mMessageSize = (int) ind.getMessageSize();
                    } else {
                        MultimediaMessagePdu pdu = (MultimediaMessagePdu) persister.load(mMessageUri);
                        loadBody(pdu.getBody());
                        if (mBoxId == Mms.MESSAGE_BOX_INBOX && pdu.getFrom() != null) {
                            mAddress = pdu.getFrom().getString();
                        } else {
                            EncodedStringValue[] to = pdu.getTo();
                            mAddress = to != null && to.length > 0 ? to[0].getString() : null;
                        }
                    }
                    if (mAddress != null) {
                        mContact = isOutgoingMessage() || mBoxId == Sms.MESSAGE_TYPE_SENT ? "我"
                                : CachedContact.getContact(mAddress).getDisplayName();
                    }
                } catch (Exception e) {
                    Logger2.errorWithCause(TAG, "load pdu " + mMessageUri, e);
                    if (mBody == null) {
                        mBody = "";
                    }
                }
                MmsUiThreads.getInstance().action(mContext, new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MessageItem.this) {
                            pduLoaded = true;
                        }
                        for (PduLoadedCallback cb : takeCallbacks(pduLoadedCallbacks)) {
                            cb.onPduLoaded(MessageItem.this);
                        }
                        for (PduThumbNailLoadedCallback cb : takeCallbacks(thumbNailCallbacks)) {
                            cb.onThumbNailLoaded(MessageItem.this);
                        }
                    }
                });
            }
        });
    }

    private void loadBody(PduBody body) {
        StringBuilder text = new StringBuilder();
        int media = 0;
        int size = 0;
        for (int i = 0; body != null && i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String type = new String(part.getContentType());
            byte[] data = part.getData();
            if (data != null) {
                size += data.length;
            }
            if (ContentType.TEXT_PLAIN.equals(type) || ContentType.TEXT_HTML.equals(type)) {
                if (data != null) {
                    text.append(new EncodedStringValue(part.getCharset(), data).getString());
                }
                mTextContentType = type;
            } else if (ContentType.isImageType(type)) {
                media++;
                mAttachmentType = 1;
                if (thumbNail == null && part.getDataUri() != null) {
                    thumbNail = MessageUtils.getMmsImage(part.getDataUri(), mContext, true, 480, 480);
                }
            } else if (ContentType.isVideoType(type)) {
                media++;
                mAttachmentType = 2;
                if (thumbNail == null && part.getDataUri() != null) {
                    thumbNail = MessageUtils.createVideoThumbnail(mContext, part.getDataUri());
                }
            } else if (ContentType.isAudioType(type)) {
                media++;
                mAttachmentType = 3;
            }
        }
        if (media > 1) {
            mAttachmentType = 4;
        }
        mBody = text.toString();
        mMessageSize = size;
    }

    private synchronized <T> List<T> takeCallbacks(List<T> callbacks) {
        List<T> copy = new ArrayList<T>(callbacks);
        callbacks.clear();
        return copy;
    }

    public synchronized void addPduLoadedCallBack(PduLoadedCallback callback) {
        if (pduLoaded) {
            callback.onPduLoaded(this);
        } else {
            pduLoadedCallbacks.add(callback);
        }
    }

    public synchronized void addThumbNailLoadedCallBack(PduThumbNailLoadedCallback callback) {
        if (!pduLoaded) {
            thumbNailCallbacks.add(callback);
        }
    }

    /** True once the MMS PDU (and its thumbNail) is loaded; always true for SMS rows. */
    public synchronized boolean isPduLoaded() {
        return pduLoaded;
    }

    public boolean isMms() {
        return "mms".equals(mType);
    }

    public boolean isSms() {
        return "sms".equals(mType);
    }

    /** 既不是短信也不是彩信（推送等）。 */
    public boolean isPushMessage() {
        return !isSms() && !isMms();
    }

    public boolean isDownloaded() {
        return mMessageType != PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND;
    }

    public boolean isOutgoingMessage() {
        if (isMms()) {
            return mBoxId == Mms.MESSAGE_BOX_OUTBOX;
        }
        return mBoxId == Sms.MESSAGE_TYPE_FAILED || mBoxId == Sms.MESSAGE_TYPE_OUTBOX
                || mBoxId == Sms.MESSAGE_TYPE_QUEUED;
    }

    public boolean isFailedMessage() {
        if (isMms()) {
            return mErrorType >= MmsSms.ERR_TYPE_GENERIC_PERMANENT;
        }
        return mBoxId == Sms.MESSAGE_TYPE_FAILED;
    }

    public boolean isSending() {
        return !isFailedMessage() && isOutgoingMessage();
    }

    /** 和飞信（网络）信息：subject 以和飞信或 iCloud 前缀开头。 */
    public boolean isNetMessage() {
        return FeiliaoHelper.isIcloudMessage(mSmsSubject);
    }

    public boolean isNetTextMessage() {
        return isNetMessage() && !FeiliaoHelper.isImageMessage(mSmsSubject)
                && !FeiliaoHelper.isAudioMessage(mSmsSubject) && !FeiliaoHelper.isLocationMessage(mSmsSubject);
    }

    /** 收到的和飞信图片或语音还在下载。 */
    public boolean isReceiving() {
        return isNetMessage() && mBoxId == Sms.MESSAGE_TYPE_INBOX && mDeliveryStatus == DeliveryStatus.PENDING;
    }

    public boolean isNetReceivedFailed() {
        return isNetMessage() && mBoxId == Sms.MESSAGE_TYPE_INBOX && mDeliveryStatus == DeliveryStatus.FAILED;
    }

    public boolean isTimingSMS() {
        return FeiliaoHelper.isTimedSms(mSmsSubject);
    }

    public CharSequence getCachedFormattedMessage() {
        return null;
    }

    public long getMessageId() {
        return mMsgId;
    }

    public int getBoxId() {
        return mBoxId;
    }

    public String getAddress() {
        return mAddress;
    }
}
