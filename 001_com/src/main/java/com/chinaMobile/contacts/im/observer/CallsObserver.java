package com.chinamobile.contacts.im.observer;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.service.AutoSyncNotifier;

/**
 * 通话记录监听
 */
public class CallsObserver extends BaseContentObserver {

    private static CallsObserver observer;

    public CallsObserver(Context context) {
        super(context);
    }

    @Override
    public void registerContentObserver() {
        // Registers the static instance, not this; before init assigns observer this would pass
        // null.
        mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                observer);

    }

    /**
     * Lazily creates the singleton from the service context; init itself is unsynchronized, so
     * direct concurrent init calls can race.
     */
    public static synchronized CallsObserver getObserver() {
        if (observer == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
        return observer;
    }

    public static void init(Context context) {
        if (observer == null) {
            observer = new CallsObserver(context);
            // No coalescing: every call log change posts an immediate callback.
            observer.setObserverDelayed(0);
            observer.registerContentObserver();

        }
    }

    @Override
    protected int getDbObserver() {
        return CallsObserver.CALLS_DB_OBSERVER;
    }
}
