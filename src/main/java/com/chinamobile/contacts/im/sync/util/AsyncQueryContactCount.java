/*
 * Counts contacts, either on the phone or in the cloud, on a worker thread and shows the result in
 * an optional TextView. Callers chain the setters and then call execute once. The worker posts
 * onPreExecute to the UI handler, runs doInBackground itself, and posts onPostExecute with the
 * result. onPostExecute formats the text, handles error codes and passes the raw result to the
 * listener. The remote path falls back to the stored old count for unexpected negative codes.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.Auth;

public class AsyncQueryContactCount {
    private final String TAG = "AsyncQueryContactCount";
    public final static int ACTION_CONTACT_QUERY_COUNT_LOCAL = 0;
    public final static int ACTION_CONTACT_QUERY_COUNT_REMOTE = 1;//若要查询远程，必须填充Auth变量，无网络时返回-1

    private Context ctx;
    private Integer action;
    // 标识原本旧的值，查询失败时显示此值
    private int mRemoteContactCounts ;
    private Handler mHandler;
    private TextView tv_contact_counts;
    private Thread taskThread;
    private ContactAccessor mAccessor;
    private AsyncQueryContactCountTask.SyncQueryResultListener listener;
    private Auth auth;

    public AsyncQueryContactCount(Context ctx, Integer action) {
        this.action = action;
        this.ctx = ctx;
        // The thread is created once here, so execute can start it only once per instance; a
        // second start throws IllegalThreadStateException.
        taskThread = new Thread(executeTask);
    }

    /**
     * new Handler() binds to the looper of the thread that constructs this object, so construction
     * must happen on a thread with a looper for the posts to reach the UI.
     */
    private Handler mUiHandler = new Handler();
    private Runnable executeTask = new Runnable() {
        @Override
        public void run() {
            // onPreExecute may run at the same time as doInBackground, but it always runs before
            // onPostExecute because both are posted in order to the same handler.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPreExecute();
                }
            });

            final int result = doInBackground();

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }
    };

    public AsyncQueryContactCount setSyncQueryResultListener(AsyncQueryContactCountTask.SyncQueryResultListener listener) {
        this.listener = listener;
        return this;
    }

    public AsyncQueryContactCount setTextView(TextView tv) {
        this.tv_contact_counts = tv;
        return this;
    }

    public AsyncQueryContactCount setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    public AsyncQueryContactCount setAuth(Auth auth) {
        this.auth = auth;
        return this;
    }

    public AsyncQueryContactCount setContactAccessor(ContactAccessor accessor) {
        this.mAccessor = accessor;
        return this;
    }

    public void execute() {
        taskThread.start();
    }

    public void setOldContactCounts(int counts) {
        this.mRemoteContactCounts = counts;
    }

    protected void onPreExecute() {
        // Only a remote query with a TextView shows the "/..." placeholder, and only over the
        // texts "/未登录", "/查询失败" or empty text. Any other current count stays visible while the
        // query runs.
        if(action == ACTION_CONTACT_QUERY_COUNT_REMOTE && tv_contact_counts != null) {

            if(isEqualText("/未登录") || isEqualText("/查询失败") || isEqualText("")) {
                updateTextView("/...");
            }

        }
    }

    protected Integer doInBackground(Integer... params) {
        if(action == ACTION_CONTACT_QUERY_COUNT_LOCAL) {
            if(mAccessor == null) {
                mAccessor = ContactAccessor.getInstance();
            }
            return mAccessor.getLocalContactsCount();
        }else if(action == ACTION_CONTACT_QUERY_COUNT_REMOTE) {

            if(ctx != null && NetworkUtilities.isNetWorkEnabled(ctx)) {
                if(mHandler != null) {
                    // With a handler, the count is returned without being stored in
                    // mRemoteContactCounts.
                    return NetworkUtilities.queryCloundContactsNum(ctx, auth, mHandler.obtainMessage());
                }else {
                    mRemoteContactCounts = NetworkUtilities.queryCloundContactsNum(ctx, auth, null);
                    return mRemoteContactCounts;
                }
            }else {
                // No context or no network gives -1, which onPostExecute treats as a failed query.
                return -1;
            }

        }
        // An action that is neither local nor remote also yields -1.
        return -1;
    }

    protected void onPostExecute(Integer result) {
        if(action == ACTION_CONTACT_QUERY_COUNT_LOCAL) {
            // A local count is shown with a "手机" prefix, so 120 becomes "手机120".
            updateTextView("手机"+result);
        }else if(action == ACTION_CONTACT_QUERY_COUNT_REMOTE) {
            // 查询失败时返回值<0
            switch(result) {
                // -2 logs the user out and shows a toast; the text is left as it was.
                case -2:
                    //未登录，或用户已退出登录
                    ContactAccessor.getInstance().loginOut();
                    if(ctx != null) {
                        BaseToast.makeText(ctx, "网络异常: 请重新登录", 1000).show();
                    }
                    break;
                case -1:
                    //查询失败
                   if(isEqualText("/...")) {
                       updateTextView("/网络不佳");
                   }
                    break;
                default:
                    // A count of 0 or more is shown directly, so 35 becomes "/网络35". Any other
                    // negative value, such as -3, falls back to the old count: 42 becomes "/网络42".
                    // A negative old count shows "/网络不佳" and logs the code.
                    if (result > 0 || result == 0) {

                        updateTextView("/网络" + result);
                    }
                    else {
                        int netOldCount = mRemoteContactCounts;
                        if(netOldCount >= 0) {
                            updateTextView("/网络" + netOldCount);
                        }else {
                            updateTextView("/网络不佳");
                            LogUtils.e(TAG, "查询失败，ERROR CODE: "+ result);
                        }
                    }
                    break;
            }//end of switch
        }

        // The listener gets the raw result on the UI thread after the text update, for both local
        // and remote queries.
        if(listener != null) {
            listener.onQueryResult(action, result);
        }
    }

    private void updateTextView(String text) {
        if(tv_contact_counts != null) {
            tv_contact_counts.setText(text);
        }
    }

    public boolean isEqualText(String text) {
        // Without a TextView, nothing matches, so onPreExecute never changes the text.
        if(tv_contact_counts == null) return false;

        return tv_contact_counts.getText().equals(text);
    }

}
