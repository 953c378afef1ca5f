/*
 * Keeps one shared observer of the system call log, created on first use and registered for the
 * calls URI and every URI beneath it. getObserver falls back to the context held by
 * AutoSyncNotifier when init was never called.
 */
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

    public void registerContentObserver() {
        // Registers the static instance, not this; init assigns that instance first, so both are
        // the same object there.
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                observer);

    }

    public static synchronized CallsObserver getObserver() {
        if (observer == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
        return observer;
    }

    public static void init(Context context) {
        if (observer == null) {
            observer = new CallsObserver(context);
            observer.setDelayMillis(0);
            observer.registerContentObserver();

        }
    }

    /** Listeners are told type 4, the call log type of CallLogObserver. */
    @Override
    protected int getObserverType() {
        return 4;
    }
}
