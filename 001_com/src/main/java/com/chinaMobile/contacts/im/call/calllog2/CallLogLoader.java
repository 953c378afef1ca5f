package com.chinamobile.contacts.im.call.calllog2;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;

import java.util.ArrayList;

/**
 * Shared loader of the system call log (CallLog.Calls) as a list of {@link CallRecord}, read by
 * the call tab, {@link CallLogLoader2} and the stranger-calls screens.
 */
public class CallLogLoader extends ObservableLoader<ArrayList<?>> {

    /** Set by writers of intercepted calls: the next start reloads even with data cached. */
    public static boolean forceReload = false;

    private static CallLogLoader instance;

    public interface LoadListener {
        void onPendingLoaded();
    }

    private ArrayList<CallRecord> cachedCallLogs;
    private ArrayList<CallRecord> pendingCalls;
    private LoadListener loadListener;
    private ChangeObserver observer;
    private boolean loading = false;
    private boolean reloadRequested = false;

    public CallLogLoader(Context context) {
        super(context);
    }

    public static synchronized CallLogLoader getInstance() {
        if (instance == null) {
            instance = new CallLogLoader(App.getAppContext());
        }
        return instance;
    }

    public ArrayList<CallRecord> getCachedCallLogs() {
        return cachedCallLogs;
    }

    public void clearCachedCallLogs() {
        cachedCallLogs = null;
    }

    public void clearCache() {
        clearCachedCallLogs();
        clearPendingCalls();
    }

    public void reload() {
        onContentChanged();
    }

    public void refreshCallLogs() {
        forceLoad();
    }

    /** Loads again now; the result goes to the listeners and, for the load listener, to the pending calls. */
    public void forceReload() {
        forceLoad();
    }

    public boolean hasPendingCalls() {
        return pendingCalls != null;
    }

    public ArrayList<?> getPendingCalls() {
        return pendingCalls;
    }

    public void clearPendingCalls() {
        pendingCalls = null;
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void registerObserver() {
        if (observer == null) {
            observer = new ChangeObserver();
            getContext().getContentResolver().registerContentObserver(
                    CallLog.Calls.CONTENT_URI, true, observer);
        }
    }

    public void unregisterObserver() {
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedCallLogs != null) {
            deliverResult(cachedCallLogs, false);
        }
        if (consumePendingUpdate() || cachedCallLogs == null || forceReload) {
            forceReload = false;
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        if (loading) {
            reloadRequested = true;
            return;
        }
        loading = true;
        reloadRequested = false;
        new LoadTask().executeOnPool();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<CallRecord> loadCallRecords() {
        try {
            if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
                return (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
            }
            ArrayList<CallRecord> list = ContactAccessor.getInstance().loadCallLogs(getContext(), -1);
            return list != null ? list : new ArrayList<CallRecord>();
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<CallRecord>();
        }
    }

    private final class LoadTask extends TracedAsyncTask<Void, Void, ArrayList<CallRecord>> {
        @Override
        protected ArrayList<CallRecord> doInBackground(Void... params) {
            return loadCallRecords();
        }

        @Override
        protected void onPostExecute(ArrayList<CallRecord> result) {
            loading = false;
            if (reloadRequested) {
                onForceLoad();
                return;
            }
            cachedCallLogs = result;
            if (loadListener != null) {
                pendingCalls = result;
                loadListener.onPendingLoaded();
            }
            deliverResult(result, true);
        }
    }
}
