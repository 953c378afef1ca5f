/*
 * Fetches the latest sync log entry from the contact sync server in the background and hands it to
 * a fragment callback. onPreExecute can show a non-cancelable progress dialog, doInBackground runs
 * requestSyncInfo, and onPostExecute passes the outcome to showResult. requestSyncInfo sends two
 * JSON-RPC lastlog requests through SyncNetwork and parses each reply into a SyncHistoryItem. The
 * dialog field is shared by onPreExecute and showResult, and setShowDialog only has an effect if
 * it is called before the task starts.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SyncCheckTask extends MainExecutorTask {

    private Context context;
    private ProgressDialog progressDialog;
    private boolean showDialog = true;
    /**
     * Returned by parseSyncResponse when no error object was met; requestSyncInfo compares against
     * it to decide whether to send the second request.
     */
    private String successCode = "200";
    private SyncContactFragment.ResultCallback listener;

    public SyncCheckTask(Context context, SyncContactFragment.ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public SyncCheckTask setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    protected Object doInBackground(Object[] paramss) {
        return requestSyncInfo((String[]) paramss);
    }

    @Override
    protected void onPostExecute(Object object) {
        SyncHistoryItem item = (SyncHistoryItem) object;
        showResult(item);
    }

    /**
     * Sends big_change 0 and, only if that reply parses without error, sends big_change 1 in the
     * same background run. The second entry is returned only when both entries have the same
     * 16-character create time. It returns null when the first reply is empty, malformed or an
     * error, or when the times differ.
     */
    protected SyncHistoryItem requestSyncInfo(String... params) {

        String newJsonString = buildLastLogRequest(context, 0);
        String newResponse = SyncNetwork.postRequest(context, new String[]{ServerUrls.CONTACT_SYNC_URL,
                newJsonString});
        SyncHistoryItem newItem = new SyncHistoryItem();
        // An empty code means there was no reply or it could not be parsed; an error reply yields
        // the server's message, which fails the comparison below unless it is "200".
        String newCode = parseSyncResponse(newResponse, newItem);

        if (newCode.equals(successCode)) {
            String oldJsonString = buildLastLogRequest(context, 1);
            String oldResponse = SyncNetwork.postRequest(context, new String[]{ServerUrls.CONTACT_SYNC_URL,
                    oldJsonString});

            SyncHistoryItem oldItem = new SyncHistoryItem();
            parseSyncResponse(oldResponse, oldItem);

            // TextUtils.equals also returns true when both values are null.
            if (TextUtils.equals(oldItem.getCreateTime(), newItem.getCreateTime())) {
                return oldItem;
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!showDialog) {
            // 静默更新数据，不显示弹窗
            return;
        }

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context, "正在加载...");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } catch (Exception e) {
            // Dialog failures are only logged, so the background request still runs.
            e.printStackTrace();
        }
    }

    protected void showResult(SyncHistoryItem result) {
        // Runs the base post-execute handling here, because the onPostExecute override delegates
        // to this method instead of calling super.
        super.onPostExecute(result);
        if (listener != null) {
            // The listener also receives null when no matching entry was found.
            listener.onCallback(result);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a JSON-RPC 2.0 lastlog body; lastBigChange is sent as a string, so 1 becomes "1". If
     * a put throws, whatever was filled in so far is still serialized.
     */
    private String buildLastLogRequest(Context context, int lastBigChange) {
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            root.put("id", ApplicationUtils2.randomNumberString(4));
            root.put("jsonrpc", "2.0");
            root.put("method", "contact/git/sync/lastlog");
            params.put("session", ContactAccessor.getAuth(context).getSession());
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            params.put("client_id", "4");
            params.put("from", ApplicationUtils2.getMobileChannel(context));
            params.put("version", ApplicationUtils2.getVersionName(context));
            params.put("big_change", lastBigChange + "");
            root.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(root);
    }

    /**
     * Keys are matched while iterating, so unknown keys are ignored and item fields whose keys are
     * absent are left untouched. An empty reply or any exception returns an empty string, and
     * meeting an error key returns its message.
     */
    private String parseSyncResponse(String response, SyncHistoryItem item) {

        if (TextUtils.isEmpty(response))
            return "";

        try {
            JSONObject root = NBSJSONObjectInstrumentation.init(response);
            Iterator<String> rootItems = root.keys();
            JSONObject inner;
            Iterator<String> subItems;

            while (rootItems.hasNext()) {
                String rootItem = rootItems.next();
                if (rootItem.equals("result")) {
                    // A result that is not an object makes optJSONObject return null, so keys()
                    // throws and the catch turns this into an empty code.
                    inner = root.optJSONObject(rootItem);
                    subItems = inner.keys();
                    while (subItems.hasNext()) {
                        String subItem = subItems.next();
                        if (subItem.equals("mode")) {
                            item.setMode(inner.optString(subItem));
                        } else if (subItem.equals("create_time")) {
                            // For a value in the form yyyy-MM-dd HH:mm:ss, the date keeps
                            // yyyy-MM-dd and the time keeps yyyy-MM-dd HH:mm. A value shorter than
                            // 16 characters throws here and ends as an empty code, possibly after
                            // the date was already set.
                            item.setCreateDate(inner.optString(subItem).substring(0, 10));
                            item.setCreateTime(inner.optString(subItem).substring(0, 16));
                        } else if (subItem.equals("source")) {
                            JSONObject sourceInner = inner.optJSONObject(subItem);
                            Iterator<String> sourceKey = sourceInner.keys();
                            while (sourceKey.hasNext()) {
                                String source = sourceKey.next();
                                if (source.equals("producer")) {
                                    item.setProducer(sourceInner.optString(source));
                                } else if (source.equals("model")) {
                                    item.setModel(sourceInner.optString(source));
                                }
                            }
                        } else if (subItem.equals("source_type")) {
                            item.setSourceType(inner.optString(subItem));
                        } else if (subItem.equals("version_id")) {
                            item.setVersionId(inner.optString(subItem));
                        } else if (subItem.equals("server_add_count")) {
                            item.setServerAddCount(inner.optString(subItem));
                        } else if (subItem.equals("server_update_count")) {
                            item.setServerUpdateCount(inner.optString(subItem));
                        } else if (subItem.equals("server_delete_count")) {
                            item.setServerDeleteCount(inner.optString(subItem));
                        } else if (subItem.equals("after_count")) {
                            item.setAfterCount(inner.optString(subItem));
                        } else if (subItem.equals("device_id")) {
                            item.setDeviceId(inner.optString(subItem));
                        }
                    }
                } else if (rootItem.equals("error")) {
                    inner = root.getJSONObject(rootItem);
                    return inner.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Also reached when the reply has neither result nor error, so success only means that no
        // error was reported.
        return successCode;
    }
}
