/*
 * Runs an automatic contact sync request in the background and turns the server's JSON reply into
 * a message for a fragment callback. onPreExecute shows the optional progress dialog and, when
 * reporting is enabled, clears the sync relation for the account's auth token. doRequest then
 * delegates to SyncNetwork.buildAutoSyncRequest with the forceRefresh flag. handleResponse
 * dismisses the dialog and reports "OK", the server's error message or a network message.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.sync.view.SyncContactFragment;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class SyncRequestTask extends MainExecutorTask {

    protected boolean forceRefresh;
    protected SyncInfo syncListener;
    /**
     * Only shown and dismissed if something has assigned it; this class never creates one.
     */
    protected Dialog progressDialog;

    private Context context;
    private boolean reportEnabled = false;
    private SyncContactFragment.ResultCallback resultListener;

    public SyncRequestTask(Context context, SyncInfo sync, boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        this.syncListener = sync;
        this.context = context;
    }

    public SyncRequestTask(Context context, SyncInfo sync, boolean forceRefresh,
                           SyncContactFragment.ResultCallback listener) {
        this.forceRefresh = forceRefresh;
        this.syncListener = sync;
        this.context = context;
        this.resultListener = listener;
    }

    @Override
    protected Object doInBackground(Object[] paramss) {
        return doRequest((Void[]) paramss);
    }

    @Override
    protected void onPostExecute(Object object) {
        String result = (String) object;
        handleResponse(result);
    }

    public SyncRequestTask setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        // Runs before the background request, so the relation is cleared before the sync starts;
        // syncListener must be non-null when reporting is enabled.
        if (reportEnabled)
            SyncManager.getInstance().clearRelation(context, syncListener.getAuthToken());
        super.onPreExecute();
    }

    protected String doRequest(Void... params) {
        return SyncNetwork.buildAutoSyncRequest(context, syncListener, forceRefresh);
    }

    protected void handleResponse(String result) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (resultListener != null) {
                // An empty reply is reported as a network failure. A result field of "1" counts as
                // success, and anything else reports error.message or the default text.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = NBSJSONObjectInstrumentation.init(result);
                    if (TextUtils.equals("1", object.optString("result", ""))) {
                        resultListener.onCallback("OK");
                    } else {
                        JSONObject errorObject = object.optJSONObject("error");
                        String errorMessage = errorObject.optString("message", "网络异常!");
                        resultListener.onCallback(errorMessage);
                    }
                } else {
                    resultListener.onCallback("当前无网络或网络不稳定，请检查后重试!");
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed, and in that case the listener gets no callback.
            e.printStackTrace();
        }
    }
}
