package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Iterator;

/**
 * One SMS row read from a cursor; instances are cached and reused per message id.
 */
public class Message139Item {
    private String mBody;
    private long mMsgID;
    private String mPortNumber;
    private String mFrom;
    private long mThreadId;
    private String mSubject;
    private long mDate;
    private String mURL;
    
    /**
	 * @return url
	 */
	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}

	public String getPortNumber() {
        return mPortNumber;
    }
    
    public void setPortNumber(String mPortNumber) {
        this.mPortNumber = mPortNumber;
    }
    
    public String getmFrom() {
        return mFrom;
    }
    
    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }
    
    /**
     * Synchronized so readers see a consistent thread id while another thread may be
     * refilling the item.
     */
    public synchronized long getThreadId() {
        return mThreadId;
    }
    
    public String getmSubject() {
        return mSubject;
    }
    
    public String getmBody() {
        return mBody;
    }
    
    public long getmDate() {
        return mDate;
    }
    
    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }
    
    public void setmBody(String mBody) {
        this.mBody = mBody;
    }
    
    public synchronized long getMsgID() {
        return mMsgID;
    }
    
    /**
     * Lock-guarded, process-wide cache; every read and write of mCache synchronizes on sInstance.
     */
    static private class MessageItemCache {
        // mCache should only be accessed in this cache.
        static private MessageItemCache sInstance = new MessageItemCache();

        private final HashSet<Message139Item> mCache = new HashSet<Message139Item>(10);

        /**
         * Linear scan; returns the first item whose message id matches, or null when none does.
         */
        static Message139Item get(long threadId) {
            synchronized (sInstance) {
                for (Message139Item item : sInstance.mCache) {
                    if (item.getMsgID() == threadId) {
                        return item;
                    }
                }
                return null;
            }
        }

        /**
         * Items use identity equality, so the exception fires only when the very same object is
         * put twice.
         */
        static void put(Message139Item ci) {
            synchronized (sInstance) {
                if (!sInstance.mCache.contains(ci)) {
                    sInstance.mCache.add(ci);
                } else {
                    throw new IllegalStateException("cache already contains " +
                            ci + " threadId: " + ci.mThreadId);
                }
            }
        }
    }
    
    public static Message139Item from(final Context context, final Cursor _cursor) {
        Message139Item retValue;
        // The cache key is the message _id.
        final long msgId = _cursor.getLong(_cursor.getColumnIndex("_id"));
        // Ids of zero or less skip the cache and always yield a fresh item.
        if (msgId > 0) {
            retValue = MessageItemCache.get(msgId);
            if (retValue != null) {
                // The item is already in the cache; refresh it from the cursor.
                fillFromCursor(context, retValue, _cursor, false);
                return retValue;
            }
        }
        // If the item wasn't in the cache, create a new one.
        retValue = new Message139Item(context, _cursor, false);
        // A duplicate put is only logged; the new item is still returned.
        try {
            MessageItemCache.put(retValue);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return retValue;
    }
    
    /**
     * allowQuery is accepted but not used by fillFromCursor.
     */
    private Message139Item(final Context context, final Cursor _cursor, final boolean allowQuery) {
        fillFromCursor(context, this, _cursor, allowQuery);
    }
    
    /**
     * The cursor must contain thread_id, _id, body, date and address columns; getColumnIndex
     * returns -1 for a missing one and the read then fails.
     */
    private static void fillFromCursor(final Context context, final Message139Item conv,
            final Cursor c,
            final boolean allowQuery) {
        conv.mThreadId = c.getLong(c.getColumnIndex("thread_id"));
        conv.mMsgID = c.getLong(c.getColumnIndex("_id"));// 短信ID
        conv.mBody = c.getString(c.getColumnIndex("body"));
        conv.mDate = c.getLong(c.getColumnIndex("date"));
        conv.mPortNumber = c.getString(c.getColumnIndex("address"));
    }
}
