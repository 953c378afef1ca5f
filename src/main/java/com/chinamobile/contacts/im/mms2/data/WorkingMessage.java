package com.chinamobile.contacts.im.mms2.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.model.SlideshowModel;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.transaction.SmsSender;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.google.android.mms.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在编写的一条信息：正文、收件人、附件，以及草稿的保存和读取、发送。
 * 短信草稿存在系统库的草稿箱（content://sms/draft），发送时每个收件人一条，经 SmsSender 入发送队列。
 * 有图片附件时按彩信处理。
 */
public class WorkingMessage {
    private static final String TAG = "WorkingMessage";

    /** 附件类型。 */
    public static final int TEXT = 0;
    public static final int IMAGE = 1;

    /** setAttachment 的结果。 */
    public static final int OK = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int MESSAGE_SIZE_EXCEEDED = -2;
    public static final int UNSUPPORTED_TYPE = -3;
    public static final int IMAGE_TOO_LARGE = -4;

    /** 发送和附件变化时通知写信界面。 */
    public interface MessageStatusListener {
        void onProtocolChanged(boolean mms);

        void onAttachmentChanged();

        void onPreMessageSent();

        void onMessageSent();

        void onMaxPendingMessagesReached();

        void onAttachmentError(int error);
    }

    private final Activity mActivity;
    private MessageStatusListener mStatusListener;
    private Conversation mConversation;
    private CharSequence mText;
    private String mSubject;
    private List<String> mWorkingRecipients;
    private boolean mDiscarded;
    private boolean mHasEmail;
    private int mAttachmentType = TEXT;
    private Uri mAttachmentUri;
    private SlideshowModel mSlideshow;
    private int mPhoneType;
    private ProgressDialog mProgressDialog;
    /** 重发失败的短信时为原短信的 URI，发送后删除原短信。 */
    public Uri retransmissionUri;

    private WorkingMessage(Activity activity) {
        mActivity = activity;
        if (activity instanceof MessageStatusListener) {
            mStatusListener = (MessageStatusListener) activity;
        }
    }

    public static WorkingMessage createEmpty(Activity activity) {
        return new WorkingMessage(activity);
    }

    /** 读出会话的短信草稿并从草稿箱删除（重新保存时再写入）；没有草稿时返回空信息。 */
    public static WorkingMessage loadDraft(Activity activity, Conversation conv) {
        WorkingMessage msg = new WorkingMessage(activity);
        msg.mConversation = conv;
        long threadId = conv == null ? 0 : conv.getThreadId();
        if (threadId <= 0) {
            return msg;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(android.provider.Telephony.Sms.Draft.CONTENT_URI,
                    new String[] { Telephony.Sms._ID, Telephony.Sms.BODY }, Telephony.Sms.THREAD_ID + " = ?",
                    new String[] { String.valueOf(threadId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                msg.mText = cursor.getString(1);
                deleteDraftSmsMessage(cursor.getLong(0), activity, activity.getContentResolver());
            }
        } catch (Exception e) {
            Logger2.error(TAG, "loadDraft: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    /** 由系统库里的一条彩信（重发失败的彩信）得到信息。 */
    public static WorkingMessage load(Activity activity, Uri msgUri) {
        WorkingMessage msg = new WorkingMessage(activity);
        msg.mAttachmentUri = msgUri;
        msg.mAttachmentType = IMAGE;
        return msg;
    }

    public static void deleteDraftSmsMessage(long id, Context context, ContentResolver resolver) {
        resolver.delete(ContentUris.withAppendedId(MmsUris.SmsUri.CONTENT_URI, id), null, null);
        DraftCache.getInstance().refresh();
    }

    public void setWorkingMessageCallback(MessageStatusListener listener) {
        mStatusListener = listener;
    }

    public void setProgressDialog(ProgressDialog dialog) {
        mProgressDialog = dialog;
    }

    public void setConversation(Conversation conv) {
        mConversation = conv;
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public boolean hasText() {
        return mText != null && TextUtils.getTrimmedLength(mText) > 0;
    }

    public void setSubject(String subject, boolean notify) {
        mSubject = subject;
    }

    public void setHasEmail(boolean hasEmail, boolean notify) {
        mHasEmail = hasEmail;
    }

    public void setPhoneType(int phoneType) {
        mPhoneType = phoneType;
    }

    public int getPhoneType() {
        return mPhoneType;
    }

    public void setWorkingRecipients(List<String> numbers) {
        mWorkingRecipients = numbers == null ? null : new ArrayList<String>(numbers);
    }

    public void setWorkingRecipients(ContactList contacts) {
        setWorkingRecipients(contacts == null ? null : java.util.Arrays.asList(contacts.getNumbers()));
    }

    /** 输入中的收件人，以 ';' 分隔；没有时为 null。 */
    public String getWorkingRecipients() {
        return mWorkingRecipients == null ? null : TextUtils.join(";", mWorkingRecipients);
    }

    /** 把输入中的收件人设为会话的收件人。 */
    public void syncWorkingRecipients() {
        if (mWorkingRecipients != null && mConversation != null) {
            mConversation.setRecipients(ContactList.getByNumbers(mWorkingRecipients, false));
            mWorkingRecipients = null;
        }
    }

    public int getAttachmentType() {
        return mAttachmentType;
    }

    public boolean hasAttachment() {
        return mAttachmentType != TEXT && mAttachmentUri != null;
    }

    public boolean hasSlideshow() {
        return hasAttachment();
    }

    public SlideshowModel getSlideshow() {
        if (mSlideshow == null && hasAttachment()) {
            mSlideshow = SlideshowModel.createFromAttachment(ContentType.IMAGE_JPEG, mAttachmentUri);
        }
        return mSlideshow;
    }

    /** 有附件、主题或收件人是邮箱时按彩信发送。 */
    public boolean requiresMms() {
        return hasAttachment() || !TextUtils.isEmpty(mSubject) || mHasEmail;
    }

    /**
     * 设置附件：type 为 TEXT 时去掉附件。remove 为 true 时只去掉。
     */
    public int setAttachment(int type, Uri uri, boolean replace, boolean remove) {
        boolean wasMms = requiresMms();
        mSlideshow = null;
        if (remove || type == TEXT || uri == null) {
            mAttachmentType = TEXT;
            mAttachmentUri = null;
        } else if (type == IMAGE) {
            mAttachmentType = IMAGE;
            mAttachmentUri = uri;
        } else {
            return UNSUPPORTED_TYPE;
        }
        if (mStatusListener != null) {
            mStatusListener.onAttachmentChanged();
            if (wasMms != requiresMms()) {
                mStatusListener.onProtocolChanged(requiresMms());
            }
        }
        return OK;
    }

    /** 去掉附件，转为短信。 */
    public void switchSms() {
        setAttachment(TEXT, null, false, true);
        mSubject = null;
    }

    public boolean isWorthSaving() {
        return hasText() || hasAttachment() || !TextUtils.isEmpty(mSubject);
    }

    public void discard() {
        mDiscarded = true;
    }

    public void unDiscard() {
        mDiscarded = false;
    }

    public boolean isDiscarded() {
        return mDiscarded;
    }

    /** 把正文存为会话的短信草稿（先建会话）。 */
    public void saveDraft() {
        if (mDiscarded || mConversation == null || !hasText()) {
            return;
        }
        syncWorkingRecipients();
        long threadId = mConversation.ensureThreadId();
        if (threadId <= 0) {
            return;
        }
        ContentResolver resolver = mActivity.getContentResolver();
        resolver.delete(android.provider.Telephony.Sms.Draft.CONTENT_URI, Telephony.Sms.THREAD_ID + " = ?",
                new String[] { String.valueOf(threadId) });
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.THREAD_ID, threadId);
        values.put(Telephony.Sms.BODY, mText.toString());
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        resolver.insert(android.provider.Telephony.Sms.Draft.CONTENT_URI, values);
        DraftCache.getInstance().setDraftState(threadId, true);
    }

    /** 附件所在彩信的 URI（附件取自系统库里的彩信时）；只有文字时为 null。 */
    public Uri saveAsMms(boolean notify) {
        if (mAttachmentUri != null && mAttachmentUri.toString().startsWith(MmsUris.EmailAddressUtils.CONTENT_URI.toString())) {
            return mAttachmentUri;
        }
        return null;
    }

    /**
     * 发给 recipients（';' 或 ',' 分隔）里的每个号码，每个号码一条短信。正文为空或没有收件人时返回 false。
     */
    public boolean send(String recipients) {
        if (!hasText()) {
            return false;
        }
        ContactList contacts = ContactList.getByNumbers(recipients, false, true);
        if (contacts.isEmpty() && mConversation != null) {
            contacts = mConversation.getRecipients();
        }
        if (contacts.isEmpty()) {
            return false;
        }
        // Taken before onPreMessageSent: the listener clears the editor, whose Editable mText is.
        final String text = mText.toString();
        if (mStatusListener != null) {
            mStatusListener.onPreMessageSent();
        }
        final List<String> numbers = new ArrayList<String>();
        for (CachedContact contact : contacts) {
            if (!TextUtils.isEmpty(contact.getNumber())) {
                numbers.add(contact.getNumber());
            }
        }
        final Uri resend = retransmissionUri;
        retransmissionUri = null;
        ContentResolver resolver = mActivity.getContentResolver();
        for (String number : numbers) {
            long threadId = MmsUris.ThreadIdUris.getOrCreateThreadId(mActivity, number);
            try {
                SmsSender sender = new SmsSender(mActivity, number, text, threadId, false);
                sender.setPhoneType(mPhoneType);
                sender.send(-1L);
            } catch (Exception e) {
                Logger2.error(TAG, "send: " + e);
            }
            DraftCache.getInstance().setDraftState(threadId, false);
        }
        if (resend != null) {
            resolver.delete(resend, null, null);
        }
        mText = null;
        mDiscarded = true;
        if (mStatusListener != null) {
            mStatusListener.onMessageSent();
        }
        return true;
    }
}
