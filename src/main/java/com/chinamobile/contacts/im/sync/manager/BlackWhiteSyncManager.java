/*
 * Sends the locally stored black and white number lists, or a request for settings or counts, to a
 * sync server and applies the reply. startSync queues runSync on Main.executor. runSync picks a
 * state code and payload by sync type, posts them through SyncNetwork, and sends the parsed reply
 * either to inline handling (types 3 and 9) or to handleSyncResponse, which for types 2 and 10
 * replaces the local lists with the server's. Step progress and results go to an optional
 * SyncCallback, while type 9 counts go to an optional ProgressCallback. The running flag is shared
 * between calls, and a start made while it is set is answered with onBusy.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑白名单同步
 */
@NBSInstrumented
public class BlackWhiteSyncManager {
    /**
     * Singleton, created lazily by getInstance on first call.
     */
    private static BlackWhiteSyncManager instance;
    /**
     * Set by the worker task before runSync and cleared when runSync ends or returns early;
     * startSync checks it to refuse a second sync.
     */
    private boolean running = false;
    /**
     * Cleared once a reply arrives, and on a type 9 network failure.
     */
    private boolean fetching = false;
    /**
     * Type of the latest accepted sync, starting at 1; step callbacks in getBlackWhiteList and
     * handleSyncResponse and the busy report use it.
     */
    private int syncType = 1;
    private SyncCallback listener;
    private ProgressCallback progressListener;

    private BlackWhiteSyncManager() {
    }

    public static BlackWhiteSyncManager getInstance() {
        if (instance == null) {
            instance = new BlackWhiteSyncManager();
        }
        return instance;
    }

    public void setListener(SyncCallback listener) {
        this.listener = listener;
    }

    public void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 0 selects the black list (loading step 4) and 1 the white list (loading step 6). The first
     * number of each stored entry is collected, with a progress call per entry counting from 0 to
     * total-1. An empty table gives an empty list and no progress calls.
     */
    private List<String> getBlackWhiteList(int mBlackOrWhite) {
        if (0 == mBlackOrWhite) {
            notifyStepLoading(4);
        } else if (1 == mBlackOrWhite) {
            notifyStepLoading(6);
        }
        List<String> ListNumber = new ArrayList<String>();
        List<InterceptNumberList> list = BlackWhiteListDBManager
                .queryBlackWhiteList(mBlackOrWhite);
        int total = list.size();
        int index = 0;
        for (InterceptNumberList each : list) {
            ListNumber.add(each.getFirstNumber());
            notifyStepProgress(syncType, index++, total);
        }
        return ListNumber;
    }

    /**
     * JSON form of the stored list, used only by the type 10 request.
     */
    private JSONObject getBlackWhiteJson(int mBlackOrWhite) {
        return BlackWhiteListDBManager.queryBlackWhiteListJSONArray(mBlackOrWhite);
    }

    /**
     * A busy report carries the previous syncType, not the requested type, and nothing is queued;
     * otherwise the type is recorded before the task is queued.
     */
    public void startSync(final Context context, final SyncInfo syncInfo, final int type) {
        if (running) {
            notifyBusy(syncType);
            return;
        }
        this.syncType = type;
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                running = true;
                runSync(context, syncInfo, type);
            }
        });
    }

    /**
     * Type maps to state code as 1→10, 2→11, 3→12, 9→13, 10→23; any other type keeps 10 and sends
     * no lists. Types 1 and 2 send number lists, type 10 sends JSON objects, and types 3 and 9
     * send neither.
     */
    private void runSync(Context context, SyncInfo syncInfo, int type) {
        JSONObject json = null;
        notifyStepStart(type);
        int stateCode = 10;
        List<String> blackList = null;
        List<String> whiteList = null;
        JSONObject blackJson = null;
        JSONObject whiteJson = null;
        if (type == 1) {// 普通黑白名单
            stateCode = 10;
            blackList = getBlackWhiteList(0);
            whiteList = getBlackWhiteList(1);
        } else if (type == 2) {// 强制同步黑白名单
            stateCode = 11;
            blackList = getBlackWhiteList(0);
            whiteList = getBlackWhiteList(1);
        } else if (type == 3) {// 黑白名单获取设置
            stateCode = 12;
        } else if (type == 9) {// 获取黑白名单数量
            stateCode = 13;
        } else if (type == 10) {// 新版黑白名单
            stateCode = 23;
            blackJson = getBlackWhiteJson(0);
            whiteJson = getBlackWhiteJson(1);
        }
        // Each list argument falls back to the JSON object when the List is null, so types 3 and 9
        // pass null for both.
        json = JSONObjectFactory.getInstance().createSyncBlackWhiteJSONObject(stateCode, syncInfo,
                blackList != null ? blackList : blackJson,
                whiteList != null ? whiteList : whiteJson,
                ApplicationUtils2.getVersionName(context));
        // Type 9 posts to pimRpcUrl; every other type posts to mcloudRpcEndpoint.
        String url = ServerUrls.mcloudRpcEndpoint;
        if (type == 9) {
            url = ServerUrls.pimRpcUrl;
        } else if (type == 3) {
            url = ServerUrls.mcloudRpcEndpoint;
        } else {
            url = ServerUrls.mcloudRpcEndpoint;
        }

        Logger2.error("SyncBlackWhiteManager",
                url
                        + "\r\n"
                        + (!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation
                        .toString(json)));
        String response = null;
        // The URL and body go in as a two-element array; a null reply is treated as a network
        // failure further down.
        response = SyncNetwork.postRequest(context, new String[]{
                url,
                !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation
                        .toString(json)});
        Logger2.error("SyncBlackWhiteManager", "" + response);
        if (response != null) {

            fetching = false;
            try {
                JSONObject responseRoot = NBSJSONObjectInstrumentation.init(response);
                // For types 3 and 9 a "result" object means success: type 3 reports result 1 on
                // its state code, and type 9 reports white_count plus black_count (3 white and 5
                // black give 8), clearing running before its early return.
                if (type == 9 || type == 3) {
                    JSONObject resultJson = optJsonObject("result", responseRoot);
                    if (resultJson != null) {
                        if (type == 3) {

                            notifyStepResult(stateCode, 1, "黑白名单:执行成功", true);
                        } else if (type == 9) {
                            notifyProgress(type, (optInt("white_count", resultJson) + optInt(
                                    "black_count", resultJson)));
                            running = false;
                            return;
                        }
                    } else {
                        // For type 9 with no result, -2 goes to the progress listener as the
                        // failure value instead of a count.
                        if (type == 9) {

                            notifyProgress(type, -2);
                            running = false;
                            return;
                        }
                        JSONObject errorJson = optJsonObject("error", responseRoot);
                        if (errorJson != null) {
                            String strErrorcode = optString("code", errorJson);
                            String strErrormsg = optString("message", errorJson);
                            // Stays -1 when the server's error code is not a number.
                            int newstateCode = -1;
                            try {
                                newstateCode = Integer.parseInt(strErrorcode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            notifyStepResult(stateCode, newstateCode, strErrormsg, false);
                        }
                    }
                } else {
                    // Types other than 3 and 9 pass on whichever form of each list was sent, List
                    // or JSON object.
                    handleSyncResponse(type, responseRoot, blackList != null ? blackList : blackJson,
                            whiteList != null ? whiteList : whiteJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON, or has a wrong-typed field, is reported as
                // result -1 on the state code.
                notifyStepResult(stateCode, -1, "黑白名单:同步失败", false);
            }
        } else {
            // On network failure type 9 hears through the progress listener with -2; other types
            // get a failed step result of -1.
            if (type == 9) {
                fetching = false;

                notifyProgress(type, -2);

            } else {

                notifyStepResult(stateCode, -1, "黑白名单:网络故障，同步失败!", false);
            }
        }
        running = false;

    }

    /**
     * JSON payloads (type 10) become fresh empty lists, while the List objects sent for types 1
     * and 2 are reused and cleared before refilling. With a "result", types 2, 9 and 10 read
     * black_list and white_list; type 9 only reports their distinct count, and the others replace
     * the stored lists. Type 1 with a result makes no change and sends no result.
     */
    private void handleSyncResponse(int type, JSONObject response, Object blackList,
                                    Object whiteList) throws JSONException {
        JSONObject responseRoot = response;
        List<String> newBlackList;
        if (blackList instanceof List) {
            newBlackList = (List<String>) blackList;
        } else {
            newBlackList = new ArrayList<String>();
        }

        List<String> newWhiteList;
        if (whiteList instanceof List) {
            newWhiteList = (List<String>) whiteList;
        } else {
            newWhiteList = new ArrayList<String>();
        }

        JSONObject resultJson = optJsonObject("result", responseRoot);
        if (resultJson != null) {
            if (type == 2 || type == 9 || type == 10) {
                JSONArray black_list = optJsonArray("black_list", resultJson);
                JSONArray white_list = optJsonArray("white_list", resultJson);
                if (type == 9) {
                    notifyProgress(type, countUnionSize(black_list, white_list));
                    return;
                }
                notifyStepLoading(5);
                newBlackList.clear();
                if (black_list != null && black_list.length() > 0) {
                    for (int i = 0; i < black_list.length(); i++) {
                        // Progress is reported as step 5 for the black list and step 7 for the
                        // white list, matching the loading steps announced just before.
                        notifyStepProgress(5, i, black_list.length());
                        String newblack = black_list.getString(i);
                        newBlackList.add(newblack);
                    }
                }

                notifyStepLoading(7);
                newWhiteList.clear();
                if (white_list != null && white_list.length() > 0) {
                    for (int i = 0; i < white_list.length(); i++) {
                        notifyStepProgress(7, i, white_list.length());
                        String newwhite = white_list.getString(i);
                        newWhiteList.add(newwhite);
                    }
                }
                // Deleting before both saves leaves the table holding only the server's entries,
                // black saved as 0 and white as 1.
                BlackWhiteListDBManager.deleteAllBlackWhiteEx();
                BlackWhiteListDBManager.batchSaveBlackWhiteListEx(newBlackList, "", 0);
                BlackWhiteListDBManager.batchSaveBlackWhiteListEx(newWhiteList, "", 1);

                // The count is the sum of both lists, so 2 black and 3 white numbers give "同步后5条".
                notifyStepResult(syncType, 1, "黑白名单:\n" + "同步后" + (newWhiteList.size() + newBlackList.size()) + "条", true);
            }
        } else {
            // The error code is read with optInt, so a missing code is reported as 0; a reply with
            // neither result nor error gives -1.
            JSONObject errorJson = optJsonObject("error", responseRoot);
            if (errorJson != null) {
                notifyStepResult(syncType, optInt("code", errorJson), optString("message", errorJson), false);
            } else {

                notifyStepResult(syncType, -1, "黑白名单:处理失败", false);
            }
        }
    }

    /**
     * Each notify helper does nothing while its listener is unset, so syncs can run with no
     * listener attached.
     */
    private void notifyStepProgress(int syncType, int cur, int max) {
        if (listener != null) {
            listener.onStepProgress(syncType, cur, max);
        }
    }

    private void notifyStepStart(int syncType) {
        if (listener != null) {
            listener.onStepStart(syncType);
        }
    }

    private void notifyBusy(int syncType) {
        if (listener != null) {
            listener.onBusy(syncType);
        }
    }

    private void notifyStepLoading(int syncType) {
        if (listener != null) {
            listener.onStepLoading(syncType);
        }
    }

    private void notifyStepResult(int syncType, int result, String info, boolean success) {
        if (listener != null) {
            listener.onStepResult(syncType, result, info, success);
        }
    }

    /**
     * Goes to the ProgressCallback, not the SyncCallback.
     */
    private void notifyProgress(int syncType, int info) {
        if (progressListener != null) {
            progressListener.onProgress(syncType, info);
        }
    }

    /**
     * These helpers return null, or 0 for optInt, when the key is absent or JSON null; a present
     * value of the wrong type still throws JSONException.
     */
    public static JSONObject optJsonObject(String name, JSONObject json) throws JSONException {
        return json.isNull(name) ? null : json.getJSONObject(name);
    }

    public static JSONArray optJsonArray(String name, JSONObject json) throws JSONException {
        return json.isNull(name) ? null : json.getJSONArray(name);
    }

    public static String optString(String name, JSONObject json) throws JSONException {
        return json.isNull(name) ? null : json.getString(name);
    }

    public static int optInt(String name, JSONObject json) throws JSONException {
        return json.isNull(name) ? 0 : json.getInt(name);
    }

    /**
     * Counts distinct strings across both arrays, treating a null array as empty: black ["a","b"]
     * and white ["b","c"] give 3.
     */
    private int countUnionSize(JSONArray black_list, JSONArray white_list) throws JSONException {
        Hashtable<String, String> dict = new Hashtable<String, String>();
        if (black_list != null && black_list.length() > 0) {
            for (int i = 0; i < black_list.length(); i++) {
                String appid = black_list.getString(i);
                dict.put(appid, appid);
            }
        }
        if (white_list != null && white_list.length() > 0) {
            for (int i = 0; i < white_list.length(); i++) {
                String appid = white_list.getString(i);
                dict.put(appid, appid);
            }
        }
        int unionSize = dict.size();
        dict.clear();
        return unionSize;
    }

    /**
     * The step values passed here are sync types and the loading steps 4 to 7.
     */
    public interface SyncCallback {
        void onStepStart(int step);

        void onSyncResult(SyncInfo info, boolean success);

        void onStepProgress(int step, int cur, int max);

        void onStepResult(int step, int result, String info, boolean success);

        void onBusy(int step);

        void onStepLoading(int syncType);
    }

    /**
     * Receives the type 9 count, or -2 on failure.
     */
    public interface ProgressCallback {
        void onProgress(int step, int total);
    }
}
