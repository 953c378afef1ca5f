/*
 * Counts contacts off the main thread and reports the number, with the mode, to an optional
 * ResultCallback. Mode 0 counts local contacts through the ContactAccessor singleton, and mode 1
 * queries the server through SyncNetwork.queryCounts. The mode is fixed at construction, while the
 * callback and SyncInfo are set through chained setters before the task runs.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

public class SyncCountTask extends MainExecutorTask {

    private Handler handler;
    private int resultCode;
    private Integer mode; //0:获取本地联系人个数    1：获取服务器端联系人个数

    private Context context;
    private ResultCallback callback;
    private SyncInfo syncListener;

    private ContactAccessor contactAccessor;

    public SyncCountTask(Context context, Integer mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runMode((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        notifyCallback(result);
    }

    public SyncCountTask setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public SyncCountTask setSyncInfo(SyncInfo listener) {
        this.syncListener = listener;
        return this;
    }

    protected Integer runMode(Integer... mode) {
        // Branches on the mode field and ignores the varargs. Mode 1 without a context or a
        // network returns -2, and so does any mode other than 0 or 1.
        if (this.mode == 0) {
            if (contactAccessor == null) {
                contactAccessor = ContactAccessor.getInstance();
            }
            return contactAccessor.getLocalContactsCount();
        } else if (this.mode == 1) {
            if (context != null && SyncNetwork.isNetworkAvailable(context)) {
                // With a handler, the query gets a message obtained from it; otherwise null is
                // passed and the count is also stored in resultCode.
                if (handler != null) {
                    return SyncNetwork.queryCounts(context, syncListener, handler.obtainMessage());
                } else {
                    resultCode = SyncNetwork.queryCounts(context, syncListener, null);
                    return resultCode;
                }
            } else {
                return -2; //当前无网络或网络不稳定
            }
        } else {
            return -2;
        }
    }

    @Override
    protected void onPreExecute() {

    }

    protected void notifyCallback(Integer result) {
        // Both values are unboxed to int, so the callback receives the mode with either the count
        // or -2.
        if (callback != null)
            callback.onResult(mode, result);
    }

    public interface ResultCallback {
        void onResult(int mode, int result);
    }
}
