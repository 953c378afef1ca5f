package com.chinamobile.contacts.im.call.calllog2;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.util.DateUtils;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared loader of the system call log (CallLog.Calls) and the multi-party calls of CallDao as a
 * list of {@link CallRecord}, read by the call tab, {@link CallLogLoader2} and the stranger-calls
 * screens.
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
            ArrayList<CallRecord> list;
            if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
                list = (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
            } else {
                list = ContactAccessor.getInstance().loadCallLogs(getContext(), -1);
            }
            list = list != null ? list : new ArrayList<CallRecord>();
            addMultiCalls(list);
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<CallRecord>();
        }
    }

    /**
     * Adds the multi-party calls that CallDao keeps (the phone's call log holds none), dated by
     * their start time, newest first with the rest.
     */
    private void addMultiCalls(ArrayList<CallRecord> list) {
        CallDao dao = CallDao.getInstance(getContext());
        List<CallInfo> calls = dao != null ? dao.listCalls() : new ArrayList<CallInfo>();
        if (calls.isEmpty()) {
            return;
        }
        for (CallInfo call : calls) {
            CallRecord record = new CallRecord();
            record.setMultiCall(true);
            record.setMultiCallMainModel(call);
            record.setMultiCallSubModelList(dao.listParticipants(call.callId));
            try {
                record.setDate(DateUtils.parse(call.callStatus).getTime());
            } catch (ParseException e) {
                // no start time from the server yet: the call stays undated
            }
            list.add(record);
        }
        Collections.sort(list, new Comparator<CallRecord>() {
            @Override
            public int compare(CallRecord a, CallRecord b) {
                return a.getDate() < b.getDate() ? 1 : (a.getDate() == b.getDate() ? 0 : -1);
            }
        });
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
