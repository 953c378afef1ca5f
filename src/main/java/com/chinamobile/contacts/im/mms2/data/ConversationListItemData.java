package com.chinamobile.contacts.im.mms2.data;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表一行要显示的内容：联系人名、摘要、时间、条数和状态。139 邮箱、通知归档和飞信会话
 * 在列表里合成一行表头，表头代表 setThreadIds 给出的全部会话。
 */
public class ConversationListItemData {
    private static final int HEADER_NONE = 0;
    private static final int HEADER_139 = 1;
    private static final int HEADER_NOTIFICATION = 2;
    private static final int HEADER_FEIXIN = 3;

    private final Conversation mConversation;
    private final long mThreadId;
    private final String mFrom;
    private final String mSubject;
    private final String mDate;
    private boolean mHasUnread;
    private final boolean mHasError;
    private final boolean mHasAttachment;
    private final boolean mHasDraft;
    private final ContactList mRecipients;
    private int mMessageCount;
    private List<Long> mThreadIds = new ArrayList<Long>();
    private int mHeader = HEADER_NONE;

    public ConversationListItemData(Context context, Conversation conv) {
        mConversation = conv;
        mThreadId = conv.getThreadId();
        mRecipients = conv.getRecipients();
        mFrom = mRecipients.formatNames(", ");
        mSubject = conv.getSnippet() == null ? "" : conv.getSnippet();
        mDate = conv.getDate() > 0 ? MessageUtils.getFormatMmsDate(conv.getDate()) : "";
        mHasUnread = conv.hasUnreadMessages();
        mHasError = conv.hasError();
        mHasAttachment = conv.hasAttachment();
        mHasDraft = conv.hasDraft();
        mMessageCount = conv.getMessageCount();
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getDate() {
        return mDate;
    }

    public ContactList getContacts() {
        return mRecipients;
    }

    public boolean hasUnread() {
        return mHasUnread;
    }

    /** A header row (139 mail) is read when none of its threads has unread messages. */
    public void setIsRead(boolean read) {
        mHasUnread = !read;
    }

    public boolean hasError() {
        return mHasError;
    }

    public boolean hasAttachment() {
        return mHasAttachment;
    }

    public boolean hasDraft() {
        return mHasDraft;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public void setMessageCount(int count) {
        mMessageCount = count;
    }

    public List<Long> getThreadIds() {
        return mThreadIds;
    }

    public void setThreadIds(List<Long> threadIds) {
        synchronized (threadIds) {
            mThreadIds = new ArrayList<Long>(threadIds);
        }
    }

    /** 群发会话（多个收件人）。 */
    public boolean isGroupNumber() {
        return mRecipients.size() > 1;
    }

    public void set139Header() {
        mHeader = HEADER_139;
    }

    public boolean is139Header() {
        return mHeader == HEADER_139;
    }

    public void setNotificationHeader() {
        mHeader = HEADER_NOTIFICATION;
    }

    public boolean isNotificationHeader() {
        return mHeader == HEADER_NOTIFICATION;
    }

    public void setFeixinHeader() {
        mHeader = HEADER_FEIXIN;
    }

    public boolean isFeixinHeader() {
        return mHeader == HEADER_FEIXIN;
    }

    /** 第一个收件人的号码，没有收件人时为空串。 */
    public String getNumber() {
        return mRecipients.isEmpty() || TextUtils.isEmpty(mRecipients.get(0).getNumber()) ? ""
                : mRecipients.get(0).getNumber();
    }
}
