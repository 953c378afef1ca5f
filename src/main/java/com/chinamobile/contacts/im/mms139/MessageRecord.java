/*
 * Holds one message row's fields, loaded from a cursor. fromCursor keeps one record per positive
 * thread id in a process-wide cache and refreshes it from the cursor on later reads.
 * fillFromCursor sets only the thread id, message id, body, date and address. Subject, sender and
 * URL change only through their setters. getMatchedUrl pulls the first web URL out of the url
 * field.
 */
package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.database.Cursor;

import android.util.Patterns;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;

public class MessageRecord {
	
    public long threadId;
    public long msgId;
    public String subject;
    public String body;
    public long date;
    public String portNumber;
    public String from;
    public String url;
    
    public String getUrl() {
		return url;
	}
    
    /**
     * Searches only the text before the first "[" and returns the first Patterns.WEB_URL match. It
     * returns "" when nothing matches, or when url is null, since that exception is caught.
     */
    public String getMatchedUrl(){
    	try{
    		String msg = url;
    		if (msg.contains("[")){
    			msg = msg.substring(0, msg.indexOf("["));
    		}
    		Matcher matcher = Patterns.WEB_URL.matcher(msg);
    		if (matcher.find()){
    			return msg.substring(matcher.start(), matcher.end());
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		return "";
	}
    
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPortNumber() {
		return portNumber;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public synchronized long getThreadId() {
		return threadId;
	}
	public String getSubject() {
		return subject;
	}
	public String getBody() {
		return body;
	}
	public long getDate() {
		return date;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setBody(String body) {
		this.body = body;
	}
	
    public long getMsgId() {
		return msgId;
	}
    
	
    /**
     * Every access locks on sInstance. MessageRecord does not override equals or hashCode, so the
     * set compares records by identity.
     */
    private static class ThreadCache {
        private static ThreadCache sInstance = new ThreadCache();

        private final HashSet<MessageRecord> cachedMessages;

        private ThreadCache() {
            cachedMessages = new HashSet<MessageRecord>(10);
        }

        /**
         * A linear scan that returns the first cached record with the given thread id, or null.
         */
        static MessageRecord findByThreadId(long threadId) {
            synchronized(sInstance) {
                Iterator<MessageRecord> iter = sInstance.cachedMessages.iterator();
                while (iter.hasNext()) {
                    MessageRecord item = iter.next();
                    if (item.getThreadId() == threadId) {
                        return item;
                    }
                }
                return null;
            }
        }

        /**
         * Throws only when this exact object is already cached, because of identity equality.
         */
        static void addMessage(MessageRecord item) {
            synchronized (sInstance) {
                if (sInstance.cachedMessages.contains(item)) {
                	throw new IllegalStateException("cache already contains " + item + " threadId: " + item.threadId);
                }
                // add the message to the cache
                sInstance.cachedMessages.add(item);
            }
        }
    }


	/**
	 * A row with thread_id 0 or less skips the lookup, so each call builds and caches a new
	 * record. Rows sharing a positive thread id get the same object. Filling it from a later row
	 * overwrites the fields an earlier row's view was bound to.
	 */
	public static MessageRecord fromCursor(Context context, Cursor cursor) {
        long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        if (threadId > 0) {
            MessageRecord conv = ThreadCache.findByThreadId(threadId);
            if (conv != null) {
                // reuse the cached item, refreshed from the cursor
                fillFromCursor(context, conv, cursor, false);
                return conv;
            }
        }
        MessageRecord conv = new MessageRecord(context, cursor, false);
        // put it in the cache
        try {
			ThreadCache.addMessage(conv);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
        return conv;
    }
    
    private MessageRecord(Context context, Cursor cursor, boolean allowQuery) {
        fillFromCursor(context, this, cursor, allowQuery);
    }
    public MessageRecord(){}

    /**
     * All five columns must be present; getColumnIndex returns -1 for a missing one, and the
     * getter then fails. The address column is stored as portNumber.
     */
    private static void fillFromCursor(Context context, MessageRecord c, Cursor cursor, boolean allowQuery) {
        c.threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        c.msgId =  cursor.getLong(cursor.getColumnIndex("_id"));
        c.body = cursor.getString(cursor.getColumnIndex("body"));
        c.date = cursor.getLong(cursor.getColumnIndex("date"));
        c.portNumber = cursor.getString(cursor.getColumnIndex("address"));
    }
    
    @Override
    public String toString() {
        return "Message139Item [" +
        	"mThreadId=" + threadId +
        	", mMsgID=" + msgId +
        	", mSubject=" + subject +
            ", mBody=" + body +
            ", mFrom=" + from +
            ", mURL=" + url +
        	", mPortNumber=" + portNumber +
        	", mDate=" + date +
            "]";
    }
}
