package com.chinamobile.contacts.im.mms2.data;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一个短信/彩信会话（系统 threads 表的一行）：收件人、条数、摘要和时间。按 thread_id 缓存，
 * 同一会话在会话列表和会话界面里是同一个对象。
 */
public class Conversation {
    private static final String TAG = "Conversation";

    /** 全部会话：content://mms-sms/conversations?simple=true。 */
    public static final Uri sAllThreadsUri = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();

    public static final String[] ALL_THREADS_PROJECTION = { "_id", "date", "message_count", "recipient_ids",
            "snippet", "snippet_cs", "read", "error", "has_attachment" };

    private static final int ID = 0;
    private static final int DATE = 1;
    private static final int MESSAGE_COUNT = 2;
    private static final int RECIPIENT_IDS = 3;
    private static final int SNIPPET = 4;
    private static final int READ = 6;
    private static final int ERROR = 7;
    private static final int HAS_ATTACHMENT = 8;

    private static final Map<Long, Conversation> sCache = new HashMap<Long, Conversation>();
    private static Context sContext;

    private final Context mContext;
    private long mThreadId;
    private ContactList mRecipients = new ContactList();
    private String mRecipientIds;
    private long mDate;
    private int mMessageCount;
    private String mSnippet;
    private boolean mHasUnreadMessages;
    private boolean mHasError;
    private boolean mHasAttachment;
    private int m139HeaderQueryCount;
    private int m139QueryCount;
    private int mNotifyHeaderQueryCount;
    private int mFeixinHeaderQueryCount;

    private Conversation(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        synchronized (sCache) {
            sCache.clear();
        }
    }

    /** 按 thread_id 取会话；缓存里没有且 allowQuery 时从系统库读出。threadId 不大于 0 时返回新的空会话。 */
    public static Conversation get(Context context, long threadId, boolean allowQuery) {
        if (threadId <= 0) {
            return new Conversation(context);
        }
        synchronized (sCache) {
            Conversation conv = sCache.get(threadId);
            if (conv != null) {
                return conv;
            }
        }
        Conversation conv = new Conversation(context);
        conv.mThreadId = threadId;
        conv.loadFromThreadId(threadId);
        synchronized (sCache) {
            sCache.put(threadId, conv);
        }
        return conv;
    }

    /** 按收件人取会话，没有会话时返回 thread_id 为 0 的新会话，发送时再建会话。 */
    public static Conversation get(Context context, ContactList recipients, boolean allowQuery) {
        if (recipients == null || recipients.isEmpty()) {
            return new Conversation(context);
        }
        long threadId = findThreadId(context, recipients);
        if (threadId > 0) {
            Conversation conv = get(context, threadId, allowQuery);
            if (conv.mRecipients.isEmpty()) {
                conv.mRecipients = recipients;
            }
            return conv;
        }
        Conversation conv = new Conversation(context);
        conv.mRecipients = recipients;
        return conv;
    }

    /** 由会话列表游标（ALL_THREADS_PROJECTION）的当前行得到会话，并更新缓存。 */
    public static Conversation from(Context context, Cursor cursor) {
        long threadId = MultiSimCardAccessor.getInstance().getRealThreadID(cursor);
        Conversation conv;
        synchronized (sCache) {
            conv = sCache.get(threadId);
            if (conv == null) {
                conv = new Conversation(context);
                conv.mThreadId = threadId;
                sCache.put(threadId, conv);
            }
        }
        conv.fillFromCursor(cursor);
        return conv;
    }

    public static void startQueryForAll(AsyncQueryHandler handler, int token) {
        handler.cancelOperation(token);
        handler.startQuery(token, null, MultiSimCardAccessor.getInstance().getAllThreadUri(), ALL_THREADS_PROJECTION,
                null, null, "date DESC");
    }

    /** 删除会话 threadId，deleteAll 为 true 时删除全部会话；deleteAll 为 false 时保留收藏（locked）的信息。 */
    public static int startDelete(Context context, boolean deleteAll, long threadId) {
        Uri uri = deleteAll ? MmsUris.ThreadIdUris.CONTENT_URI
                : ContentUris.withAppendedId(MmsUris.ThreadIdUris.CONTENT_URI, threadId);
        synchronized (sCache) {
            if (deleteAll) {
                sCache.clear();
            } else {
                sCache.remove(threadId);
            }
        }
        try {
            return context.getContentResolver().delete(uri, deleteAll ? null : "locked=0", null);
        } catch (Exception e) {
            Logger2.error(TAG, "startDelete: " + e);
            return 0;
        }
    }

    private static long findThreadId(Context context, ContactList recipients) {
        Set<String> numbers = new HashSet<String>();
        for (CachedContact c : recipients) {
            if (!TextUtils.isEmpty(c.getNumber())) {
                numbers.add(c.getNumber());
            }
        }
        if (numbers.isEmpty()) {
            return 0;
        }
        try {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, numbers);
        } catch (Exception e) {
            Logger2.error(TAG, "findThreadId: " + e);
            return 0;
        }
    }

    private void loadFromThreadId(long threadId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(sAllThreadsUri, ALL_THREADS_PROJECTION, "_id=" + threadId,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fillFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "loadFromThreadId: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private synchronized void fillFromCursor(Cursor c) {
        mDate = c.getLong(DATE);
        mMessageCount = c.getInt(MESSAGE_COUNT);
        mSnippet = c.getString(SNIPPET);
        mHasUnreadMessages = c.getInt(READ) == 0;
        mHasError = c.getInt(ERROR) != 0;
        mHasAttachment = c.getInt(HAS_ATTACHMENT) != 0;
        String ids = c.getString(RECIPIENT_IDS);
        if (!TextUtils.equals(ids, mRecipientIds) || mRecipients.isEmpty()) {
            mRecipientIds = ids;
            mRecipients = ContactList.getByIds(ids, false);
        }
    }

    public synchronized long getThreadId() {
        return mThreadId;
    }

    public synchronized long getThreadIdWithoutSync() {
        return mThreadId;
    }

    /** 还没有会话时按收件人建会话。 */
    public synchronized long ensureThreadId() {
        if (mThreadId <= 0) {
            mThreadId = findThreadId(mContext, mRecipients);
            if (mThreadId > 0) {
                synchronized (sCache) {
                    sCache.put(mThreadId, this);
                }
            }
        }
        return mThreadId;
    }

    public synchronized void clearThreadId() {
        synchronized (sCache) {
            sCache.remove(mThreadId);
        }
        mThreadId = 0;
    }

    /** 会话中的信息：content://mms-sms/conversations/{threadId}；还没有会话时为 null。 */
    public synchronized Uri getUri() {
        if (mThreadId <= 0) {
            return null;
        }
        return ContentUris.withAppendedId(MmsUris.ThreadIdUris.CONTENT_URI, mThreadId);
    }

    public synchronized ContactList getRecipients() {
        return mRecipients;
    }

    public synchronized void setRecipients(ContactList list) {
        mRecipients = list == null ? new ContactList() : list;
        mThreadId = 0;
    }

    public synchronized String getRecipientIds() {
        return mRecipientIds;
    }

    public synchronized long getDate() {
        return mDate;
    }

    public synchronized int getMessageCount() {
        return mMessageCount;
    }

    public synchronized String getSnippet() {
        return mSnippet;
    }

    public synchronized boolean hasUnreadMessages() {
        return mHasUnreadMessages;
    }

    public synchronized boolean hasError() {
        return mHasError;
    }

    public synchronized boolean hasAttachment() {
        return mHasAttachment;
    }

    public synchronized boolean hasDraft() {
        return mThreadId > 0 && DraftCache.getInstance().hasDraft(mThreadId);
    }

    public void set139HeaderQueryCount(int count) {
        m139HeaderQueryCount = count;
    }

    public int get139QueryCount() {
        return m139QueryCount;
    }

    public void set139QueryCount(int count) {
        m139QueryCount = count;
    }

    public void setNotifyHeaderQueryCount(int count) {
        mNotifyHeaderQueryCount = count;
    }

    public void setFeixinHeaderQueryCount(int count) {
        mFeixinHeaderQueryCount = count;
    }
}
