/*
 * Loads the latest sync-log record for the account in the background and hands it to a callback on
 * the main thread. The constructor takes the big-change flag and the listener; setShowProgress
 * decides before execution whether onPreExecute shows a blocking "loading" dialog. In the
 * background, requestHistory builds a JSON-RPC 2.0 "contact/git/sync/lastlog" request, posts it to
 * ServerUrls.pimRpcUrl, and parses the reply into the task's own SyncHistoryItem. The parse
 * returns a status string. handleResult calls the listener with the filled item only when that
 * string equals successCode, and it always closes the dialog.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment.ResultCallback;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步历史
 *
 */
public class SyncLogFetchTask extends MainExecutorTask {

    private Context context;
    private ProgressDialog progressDialog;
    private ResultCallback listener;
    /**
     * Filled by parseHistoryResponse on the background thread, then passed to the listener in
     * handleResult. A task instance reuses this one object.
     */
    private final SyncHistoryItem historyItem = new SyncHistoryItem();
    private boolean showProgress = true;
    /**
     * The status parseHistoryResponse returns when no "error" entry was found. handleResult
     * compares against it to decide whether to call the listener.
     */
    private String successCode = "200";
    /**
     * Sent as the "big_change" request parameter in string form, for example 1 becomes "1".
     */
    private int bigChange = 0;

    @Override
    protected Object doInBackground(Object[] params) {
        // The params passed to execute are cast but not used by requestHistory; the request is
        // built from the fields alone.
        return requestHistory((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        handleResult((String) object);
    }


    public SyncLogFetchTask(Context context, int bigChange, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
        this.bigChange = bigChange;

    }

    /**
     * Returns this so it can be chained after the constructor. It has to be called before
     * execution because onPreExecute reads the flag.
     */
    public SyncLogFetchTask setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    protected String requestHistory(String... params) {

        String jsonContent = buildRequest(context, bigChange);

        String response = SyncNetwork.postRequest(context,
                new String[]{ServerUrls.pimRpcUrl, jsonContent});

        return parseHistoryResponse(response, historyItem);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!showProgress) {
            return;
        }

        // Any earlier dialog is dismissed before a new, non-cancelable one is made. An exception
        // while showing it is printed instead of stopping the task.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context,"正在加载...");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is never null here, because parseHistoryResponse returns "", an error message, or
     * successCode. Only successCode reaches the listener; an error message or "" just closes the
     * dialog.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (result.equals(successCode)) {
            if (listener != null) {
                listener.onCallback(historyItem);
            }
        }

        // The dialog is closed on every outcome, so a failed fetch does not leave the screen
        // blocked.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a JSON-RPC 2.0 envelope with a 4-character random id and the method name. Under
     * "params" it puts the session, device id, client id "4", channel, app version and big_change.
     * A JSONException is only printed, and the object built so far is still returned as a string.
     */
    private String buildRequest(Context context, int bigChange) {

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            jsonObject.put("id", ApplicationUtils2.randomNumberString(4));
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", "contact/git/sync/lastlog");

            SyncInfo ssid = ContactAccessor.getAuth(context);
            params.put("session", ssid.getSession());
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            params.put("client_id", "4");
            params.put("from", ApplicationUtils2.getMobileChannel(context));
            params.put("version", ApplicationUtils2.getVersionName(context));
            params.put("big_change",""+bigChange);

            jsonObject.put("params", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns "" when the reply is empty or parsing throws. Returns the server's error message
     * when an "error" entry is met. Otherwise it returns successCode, including when the reply has
     * neither "result" nor "error". Keys are visited in the JSON object's own order, so a "result"
     * met before "error" has already filled the item.
     */
    private String parseHistoryResponse(String response, SyncHistoryItem result) {

        if (TextUtils.isEmpty(response)) {
            return "";
        }

        try {
            JSONObject root = new JSONObject(response);
            Iterator<?> rootKeys = root.keys();
            while (rootKeys.hasNext()) {
                String rootKeyId = (String) rootKeys.next();

                if (rootKeyId.equals("result")) {
                    JSONObject results = root.optJSONObject(rootKeyId);

                    Iterator<?> keys = results.keys();
                    while (keys.hasNext()) {
                        String keyId = (String) keys.next();

                        if (keyId.equals("mode")) {
                            result.setMode(results.optString(keyId));

                        } else if (keyId.equals("create_time")) {
                            String createTime = results.optString(keyId);
                            // optString gives the text "null" for a JSON null, so both that text
                            // and an empty value are skipped. For a value like "yyyy-MM-dd
                            // HH:mm:ss", the date keeps the first 10 characters ("yyyy-MM-dd") and
                            // the time keeps the first 16 ("yyyy-MM-dd HH:mm"). A value shorter
                            // than 16 characters throws inside substring, and the outer catch
                            // turns that into "".
                            if(!TextUtils.isEmpty(createTime) && !"null".equals(createTime))
                            {
                                result.setCreateDate(results.optString(keyId).substring(0, 10));
                                result.setCreateTime(results.optString(keyId).substring(0, 16));
                            }
                        } else if (keyId.equals("source")) {
                            // The nested "source" object supplies only producer and model; any
                            // other keys in it are ignored.
                            JSONObject sourceList = results.optJSONObject(keyId);
                            Iterator<?> sourceListKeys = sourceList.keys();
                            while (sourceListKeys.hasNext()) {
                                String key = (String) sourceListKeys.next();

                                if (key.equals("producer")) {
                                    result.setProducer(sourceList.optString(key));
                                } else if (key.equals("model")) {
                                    result.setModel(sourceList.optString(key));

                                }
                            }
                        } else if (keyId.equals("source_type")) {
                            result.setSourceType(results.optString(keyId));
                        } else if (keyId.equals("version_id")) {
                            result.setVersionId(results.optString(keyId));
                        } else if (keyId.equals("server_add_count")) {
                            result.setServerAddCount(results.optString(keyId));
                        } else if (keyId.equals("server_update_count")) {
                            result.setServerUpdateCount(results.optString(keyId));
                        } else if (keyId.equals("server_delete_count")) {
                            result.setServerDeleteCount(results.optString(keyId));
                        } else if (keyId.equals("after_count")) {
                            result.setAfterCount(results.optString(keyId));
                        } else if (keyId.equals("device_id")) {
                            result.setDeviceId(results.optString(keyId));
                        }
                    }
                } else if (rootKeyId.equals("error")) {
                    // Returns at once, so nothing after the error entry is parsed. If the error
                    // has no "message", getString throws and the method returns "".
                    return root.getJSONObject(rootKeyId).getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return successCode;
    }

}
