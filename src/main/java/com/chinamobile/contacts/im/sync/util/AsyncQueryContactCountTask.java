/*
 * Counts contacts off the UI thread, either on the phone through ContactAccessor or on the server
 * through NetworkUtilities, and writes the count into an optional TextView. Callers build it with
 * an action, chain the setters they need and then call execute. The setters must come first,
 * because the background and post steps read those fields. onPreExecute shows a loading
 * placeholder for remote queries, doInBackground returns a count or a negative code, and
 * onPostExecute turns that code into display text before passing the raw result to the listener.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.Auth;

public class AsyncQueryContactCountTask extends AsyncTask<Integer, Void, Integer> {

    public static final int ACTION_CONTACT_QUERY_COUNT_LOCAL = 0;
    public static final int ACTION_CONTACT_QUERY_COUNT_REMOTE = 1;
    private Integer action;
    private Context ctx;
    private ContactAccessor mAccessor;
    private SyncQueryResultListener listener;
    private TextView tv_contact_counts;
    private Handler mHandler;
    private Auth auth;
    /**
     * Last known server count, set through setOldContactCounts; it is replaced by the query result
     * when no Handler is set, and it supplies fallback text for unexpected negative codes.
     */
    private int mRemoteContactCounts;

    public AsyncQueryContactCountTask setSyncQueryResultListener(SyncQueryResultListener listener) {
        this.listener = listener;
        return this;
    }

    public AsyncQueryContactCountTask(Context ctx, Integer action) {
        this.action = action;
        this.ctx = ctx;
    }

    public AsyncQueryContactCountTask setTextView(TextView tv_contact_counts) {
        this.tv_contact_counts = tv_contact_counts;
        return this;
    }

    public AsyncQueryContactCountTask setHandler(Handler mHandler) {
        this.mHandler = mHandler;
        return this;
    }

    public AsyncQueryContactCountTask setAuth(Auth auth) {
        this.auth = auth;
        return this;
    }

    public AsyncQueryContactCountTask setContactAccessor(ContactAccessor mAccessor) {
        this.mAccessor = mAccessor;
        return this;
    }

    public AsyncQueryContactCountTask setOldContactCounts(int mRemoteContactCounts) {
        this.mRemoteContactCounts = mRemoteContactCounts;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // The placeholder is shown only for remote queries on a bound view, and only over the
        // not-logged-in, failed or empty texts, so an earlier good count stays visible while it
        // refreshes.
        if (action == ACTION_CONTACT_QUERY_COUNT_REMOTE && tv_contact_counts != null) {
            if (isEqualText("/未登录") || isEqualText("/查询失败") || isEqualText("")) {
                updateTextView("/...");
            }
        }
    }

    @Override
    protected Integer doInBackground(Integer... arg0) {
        // -1 stays the result for an unknown action, a null context or no network, and
        // onPostExecute treats it as poor network.
        int result = -1;

        if (action == ACTION_CONTACT_QUERY_COUNT_LOCAL) {
            if (mAccessor == null)
                mAccessor = ContactAccessor.getInstance( );
            result = mAccessor.getLocalContactsCount();
        } else if (action == ACTION_CONTACT_QUERY_COUNT_REMOTE) {
            if (ctx != null && NetworkUtilities.isNetWorkEnabled(ctx)) {
                // With a Handler, the query gets a Message from it and the stored old count is
                // kept; without one, the result also overwrites the stored count.
                if (mHandler != null)
                    result = NetworkUtilities.queryCloundContactsNum(ctx, auth,
                            mHandler.obtainMessage());
                else{
                    mRemoteContactCounts = NetworkUtilities.queryCloundContactsNum(ctx,
                            auth, null);
                    result = mRemoteContactCounts;
                }
            }
        }
        return result;

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (action == ACTION_CONTACT_QUERY_COUNT_LOCAL) {
            updateTextView("手机" + result);
        } else if (action == ACTION_CONTACT_QUERY_COUNT_REMOTE) {
            switch (result){
                // -2 logs the user out and asks for a new login, leaving the TextView as it was.
                case -2:
                    ContactAccessor.getInstance().loginOut();
                    if (ctx != null) {
                        BaseToast.makeText(ctx, "网络异常: 请重新登录", 1000).show();
                    }
                    break;
                case -1:
                    // Poor-network text appears only while the placeholder is still up and no
                    // count is known; for example, a handler-less query returning -1 stores -1, so
                    // the placeholder is replaced.
                    if (isEqualText("/...") && mRemoteContactCounts == -1) {
                        updateTextView("/网络不佳");
                    }
                    break;
                default:
                    if (result > 0 || result == 0) {
                        updateTextView("/网络" + result);
                    } else {
                        // other error codes: fall back to the previously known remote count
                        if (mRemoteContactCounts >= 0) {
                            // For example, a result of -5 with a stored count of 30 shows "/网络30",
                            // while a stored count below zero shows the poor-network text and logs
                            // the code.
                            updateTextView("/网络" + mRemoteContactCounts);
                        } else {
                            updateTextView("/网络不佳");
                            LogUtils.e("long", "查询失败，ERROR CODE: " + result);
                        }
                    }
            }
        }

        // The listener gets the raw code, negatives included, after the text has been set.
        if (listener != null) {
            listener.onQueryResult(action, result);
        }
    }

    private void updateTextView(String txt) {
        if (tv_contact_counts != null) {
            tv_contact_counts.setText(txt);
        }
    }

    /**
     * Returns false when no TextView is bound, so the placeholder checks never match without a
     * view.
     */
    public boolean isEqualText(String str) {
        return tv_contact_counts != null && tv_contact_counts.getText().equals(str);
    }

    public interface SyncQueryResultListener {
        void onQueryResult(int action, int result);
    }
}
