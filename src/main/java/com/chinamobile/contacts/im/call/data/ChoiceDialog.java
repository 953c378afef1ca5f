package com.chinamobile.contacts.im.call.data;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads, off the main thread, the call-log entries that a detail screen shows: those of some
 * numbers, or those with given call-log ids. The result goes to the {@link ChoiceListener} with
 * the caller's token; while started, a change of the call log asks the listener to reload.
 */
public class ChoiceDialog {

    public interface ChoiceListener {
        void onCallLogsLoaded(int token, List<?> callLogs);

        /** The call log changed since the last load. */
        default void onReload(int token) {
        }
    }

    private final Context context;
    private final int source;
    private final String[] numbers;
    private final ArrayList<Integer> callLogIds;
    private ChoiceListener listener;
    private int limit = -1;
    private int token;
    private QueryTask task;
    private ContentObserver observer;

    public ChoiceDialog(Context context, int source, String[] numbers) {
        this(context, source, numbers, null);
    }

    public ChoiceDialog(Context context, int source, ArrayList<Integer> callLogIds) {
        this(context, source, null, callLogIds);
    }

    private ChoiceDialog(Context context, int source, String[] numbers, ArrayList<Integer> callLogIds) {
        this.context = context;
        this.source = source;
        this.numbers = numbers;
        this.callLogIds = callLogIds;
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getSource() {
        return source;
    }

    /** Loads at most limit entries (all when negative). */
    public void start(int limit) {
        setLimit(limit);
        startQuery(token);
    }

    /** Loads the entries again; the listener gets them with this token. */
    public void startQuery(int token) {
        cancelQuery(token);
        this.token = token;
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    if (listener != null) {
                        listener.onReload(token);
                    }
                }
            };
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
        }
        task = new QueryTask(token);
        task.executeOnPool();
    }

    public void cancelQuery(int token) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    ArrayList<CallRecord> query() {
        ArrayList<CallRecord> result;
        if (callLogIds != null) {
            result = ContactAccessor.getInstance().loadCallLogs(context, callLogIds);
        } else {
            result = ContactAccessor.getInstance().loadCallLogsByNumbers(context, numbers);
        }
        if (result == null) {
            result = new ArrayList<CallRecord>();
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<CallRecord>(result.subList(0, limit));
        }
        return result;
    }

    private final class QueryTask extends TracedAsyncTask<Void, Void, ArrayList<CallRecord>> {
        private final int queryToken;

        QueryTask(int queryToken) {
            this.queryToken = queryToken;
        }

        @Override
        protected ArrayList<CallRecord> doInBackground(Void... params) {
            return query();
        }

        @Override
        protected void onPostExecute(ArrayList<CallRecord> result) {
            if (listener != null) {
                listener.onCallLogsLoaded(queryToken, result);
            }
        }
    }
}
