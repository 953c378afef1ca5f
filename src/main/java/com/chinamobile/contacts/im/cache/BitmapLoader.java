package com.chinamobile.contacts.im.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The in-memory pictures of message rows, one per (thread id, message id). The SMS cleanup screens
 * (mms2 SmsMmsClearActivity, MsgClearDetailActivity) drop the entry of each message they delete.
 */
public class BitmapLoader {

    private static final HashMap<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

    private static String key(long threadId, long messageId) {
        return threadId + "_" + messageId;
    }

    /** Forgets the picture of one message, if one is held. */
    public static void removeCache(long threadId, long messageId) {
        synchronized (CACHE) {
            CACHE.remove(key(threadId, messageId));
        }
    }

    /** The same as {@link #removeCache(long, long)}. */
    public static void removeCached(long threadId, long messageId) {
        removeCache(threadId, messageId);
    }
}
