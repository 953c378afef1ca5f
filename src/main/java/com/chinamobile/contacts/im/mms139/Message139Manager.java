package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The 139-mail reminder SMS (sender 10658139..., not the service numbers): loads them as a cursor,
 * oldest first, for Message139ListView, and loads again when the SMS store changes. reloadData()
 * parses the reminders into MessageRecords (the mail cards) in the background; isDataReady() tells
 * whether that is done.
 */
public class Message139Manager extends com.chinamobile.contacts.im.utils.DataLoader<Cursor> {

    private static final String TAG = "Message139Manager";
    private static Message139Manager sInstance;

    private final Context mContext;
    private final ExecutorService mParser = Executors.newSingleThreadExecutor();
    private volatile boolean mRecordsReady;
    private boolean mObserving;

    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    private Message139Manager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new Message139Manager(context);
        }
    }

    public static synchronized Message139Manager getInstance() {
        return sInstance;
    }

    public void registerListener(LoaderCallback<Cursor> callback) {
        registerCallback(callback);
    }

    public void unregisterListener(LoaderCallback<Cursor> callback) {
        unregisterCallback(callback);
    }

    @Override
    public void startLoad() {
        if (!mObserving) {
            mContext.getContentResolver().registerContentObserver(MmsUris.SmsUri.CONTENT_URI, true, mObserver);
            mObserving = true;
        }
        super.startLoad();
    }

    @Override
    public void stopLoad() {
        if (mObserving) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
        super.stopLoad();
    }

    @Override
    protected Cursor loadInBackground() {
        return queryMessages(mContext);
    }

    /** Parses the reminders into their mail cards again (MessageRecord cache). */
    @Override
    public void reloadData() {
        mRecordsReady = false;
        mParser.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = queryMessages(mContext);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        MessageRecord.fromCursor(mContext, cursor);
                    }
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "parse failed: " + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                mRecordsReady = true;
            }
        });
    }

    @Override
    public boolean isDataReady() {
        return mRecordsReady;
    }

    /** All 139-mail reminders, oldest first (the list shows the newest at the bottom). */
    public Cursor queryMessages(Context context) {
        return context.getContentResolver().query(MmsUris.SmsUri.CONTENT_URI, null,
                "address LIKE ? AND address NOT IN (?, ?, ?)",
                new String[] { RecipientIdCache.preFixFor139 + "%", RecipientIdCache.preFixFor139Exception,
                        RecipientIdCache.chaozhouMobile, RecipientIdCache.open139Exception },
                "date ASC");
    }

    /**
     * The rows a delete walks through, in the list's order so that list positions match; all of
     * them when deleteAll.
     */
    public Cursor queryMessagesToDelete(Context context, boolean deleteAll) {
        return queryMessages(context);
    }
}
