/*
 * Sends the user's auto-sync on/off choice to the server in the background and shows a toast on
 * network errors. Turning sync on shows a non-cancelable progress dialog while the request runs.
 * Otherwise the choice is logged and, if clearRelation(true) was chained before execute, the
 * stored sync relation for the user is cleared on the UI thread before the request. The server's
 * reply is parsed into the protected jsonObj field.
 */
package com.chinamobile.contacts.im.sync.util;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import org.json.JSONObject;

public class AutoSyncSwitchTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "AutoSyncSwitchTask";
    private Context ctx;
    protected Auth auth;
    protected boolean sync_switch;
    protected JSONObject jsonObj;
    protected Dialog progressDlg;
    private boolean isClearnRelation = false;

    protected AutoSyncSwitchTask(Context ctx, Auth auth, boolean sync_switch, Dialog progressDlg) {
        super();
        this.sync_switch = sync_switch;
        this.auth = auth;
        this.ctx = ctx;
        this.progressDlg = progressDlg;
    }

    public AutoSyncSwitchTask clearRelation(boolean isClearnRelation) {
        this.isClearnRelation = isClearnRelation;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // If sync is turned on but no dialog was passed, the else branch runs, so the relation can
        // be cleared in that case too.
        if (sync_switch && progressDlg != null) {
            progressDlg.show();
            progressDlg.setCancelable(false);// 对话框不能被cancel
        } else {
            LogUtils.d(TAG, "sync_switch = " + sync_switch);

            if(isClearnRelation) {
                // auth must be non-null here, since its user id is read on the UI thread.
                SyncManager.getInstance( ).clearRelation(ctx, auth.getUserId( ));
            }
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        return NetworkUtilities.updateAutoSyncState(ctx, auth, sync_switch);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed whatever the result, and the field is cleared so it is not kept
        // after the task ends.
        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }

        // A null reply skips both the parsing and the toast.
        if (result != null) {
            jsonObj = VCardParser.getJsonObj(result);

            if (result == "client procotol exception"
                    || result == "network io exception") {
                BaseToast.makeText(ctx, "当前无网络或网络不稳定，请检查后重试！", 1000).show();
            }
        }

    }
}
