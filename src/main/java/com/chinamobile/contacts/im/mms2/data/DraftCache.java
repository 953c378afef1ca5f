package com.chinamobile.contacts.im.mms2.data;

import android.content.Context;
import android.database.Cursor;

import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * 有草稿的会话（thread_id）集合，会话列表据此显示“草稿”标记。
 */
public class DraftCache {
    private static DraftCache sInstance;

    private final Context mContext;
    private final Set<Long> mDraftSet = new HashSet<Long>();

    private DraftCache(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        sInstance = new DraftCache(context);
        sInstance.refresh();
    }

    public static synchronized DraftCache getInstance() {
        if (sInstance == null) {
            init(com.chinamobile.contacts.im.App.getAppContext());
        }
        return sInstance;
    }

    /** 从系统短信草稿箱重新读出有草稿的会话。 */
    public void refresh() {
        Set<Long> drafts = new HashSet<Long>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(android.provider.Telephony.Sms.Draft.CONTENT_URI,
                    new String[] { Telephony.Sms.THREAD_ID }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                drafts.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Logger2.error("DraftCache", "refresh: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (mDraftSet) {
            mDraftSet.clear();
            mDraftSet.addAll(drafts);
        }
    }

    public boolean hasDraft(long threadId) {
        synchronized (mDraftSet) {
            return mDraftSet.contains(threadId);
        }
    }

    public void setDraftState(long threadId, boolean hasDraft) {
        if (threadId <= 0) {
            return;
        }
        synchronized (mDraftSet) {
            if (hasDraft) {
                mDraftSet.add(threadId);
            } else {
                mDraftSet.remove(threadId);
            }
        }
    }
}
