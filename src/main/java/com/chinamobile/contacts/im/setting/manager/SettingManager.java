/*
 * Holds the settings screen's per-item switches as one JSON object and persists it through
 * DialerPrefs' widget preference. Keys are each id in SettingIds.ids as a string, and each item
 * carries the isnew, item_visable and isnotice flags. A single instance loads that JSON when
 * created and falls back to defaults when nothing is stored or parsing fails; setters change only
 * the in-memory object until saveConfig writes it back. The static part builds JSON-RPC 2.0
 * requests: MobileExistTask sends the mobile-exist check and applies its reply to LoginPrefs,
 * while the mail config builders only return request strings. The static appContext is set by the
 * constructor, so init or getInstance must have run before the static methods that use it.
 */
package com.chinamobile.contacts.im.setting.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.config.SettingIds;
import com.chinamobile.contacts.im.setting.model.SettingJsonObject;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面各项开关状态的配置，以 JSON 形式保存在本地偏好中
 */
@NBSInstrumented
public class SettingManager {

    /**
     * Created by init, or by getInstance with the App instance on first use.
     */
    private static SettingManager instance;

    private SettingJsonObject config;
    /**
     * Static and set on every construction. The request builders and MobileExistTask read it.
     */
    private static Context appContext;

    /**
     * Told when a mobile-exist check finishes, in both the failure and success branches, if one is
     * set.
     */
    private static SettingListener listener;

    /**
     * True from MobileExistTask construction until its response is handled. While it is set,
     * checkMobileExist sends nothing.
     */
    private static boolean checking = false;

    private SettingManager(Context context) {
        appContext = context;
        loadConfig();
    }

    /**
     * Replaces any existing instance, which rereads the config from prefs.
     */
    public static void init(Context context) {
        instance = new SettingManager(context);
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            init(App.getInstance());
        }
        return instance;
    }

    private void loadConfig() {
        String json = DialerPrefs.getWidgetPreference(appContext);
        try {
            // Null means nothing was saved yet. Defaults are built in memory, but they are not
            // stored until saveConfig runs.
            if (json != null) {
                config = new SettingJsonObject(json);
            } else {
                config = new SettingJsonObject(appContext);
                fillDefaultItems(appContext, config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            config = new SettingJsonObject(appContext);
            try {
                fillDefaultItems(appContext, config);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Default item for one id. For example, id 8 gives {isnew:1, item_visable:1, isnotice:0} and
     * id 10 gives {isnew:0, item_visable:0, isnotice:0}. Any id other than 8, 11, 13 and 10 gets
     * isnew 0 and item_visable 1.
     */
    private static JSONObject createItemJson(int id) throws JSONException {
        JSONObject itemJson = new JSONObject();
        if (id == 8 || id == 11 || id == 13) {
            itemJson.put("isnew", 1);
        } else {
            itemJson.put("isnew", 0);
        }
        if (id == 10) {// 默认关闭
            itemJson.put("item_visable", 0);
        } else {
            itemJson.put("item_visable", 1);
        }
        itemJson.put("isnotice", 0);

        return itemJson;
    }

    /**
     * Puts a default item for every id in SettingIds.ids, overwriting any entry with the same key.
     * Both branches do the same put.
     */
    private static void fillDefaultItems(Context context, JSONObject config) throws JSONException {
        for (int i = 0; i < SettingIds.ids.length; i++) {
            int id = SettingIds.ids[i];
            if (id == 9) {
                if (id == 9) {
                    config.put(String.valueOf(id), createItemJson(id));
                }
            } else {
                config.put(String.valueOf(id), createItemJson(id));
            }
        }
    }

    /**
     * Adds defaults only for ids with no entry yet, so existing choices are kept, and saves after
     * each added id. For example, two missing ids cause two writes. A JSONException silently stops
     * the loop, and additions already saved stay.
     */
    public void fillMissingItems() {
        try {
            if (config != null) {
                for (int i = 0; i < SettingIds.ids.length; i++) {
                    int id = SettingIds.ids[i];
                    boolean saveNeeded = false;
                    if (!config.has(String.valueOf(id))) {
                        config.put(String.valueOf(id), createItemJson(id));
                        saveNeeded = true;
                    }
                    if (saveNeeded) {
                        saveConfig();
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Drops unsaved in-memory changes by rereading the stored JSON.
     */
    public void reload() {
        loadConfig();
    }

    /** Puts every switch back to its default and stores that, e.g. when the user's data is cleared. */
    public void clear() {
        config = new SettingJsonObject(appContext);
        try {
            fillDefaultItems(appContext, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveConfig();
    }

    /**
     * Keeps the other flags of an existing item. A new item gets only item_visable, plus isnew 1
     * for id 9. The change is in memory only and any exception is swallowed, so saveConfig must
     * follow to persist it.
     */
    public void setItemVisible(int id, boolean visible) {
        try {
            JSONObject item = new JSONObject();
            if (config.optJSONObject(String.valueOf(id)) != null) {
                item = config.optJSONObject(String.valueOf(id));
            } else {
                if (id == 9) {
                    item.put("isnew", 1);
                }
            }
            int item_visable = 0;
            if (visible) {
                item_visable = 1;
            }
            item.put("item_visable", item_visable);
            config.put(String.valueOf(id), item);
        } catch (Exception e) {

        }

    }

    /**
     * Reads the shared instance's config, unsaved changes included. A missing item or any value
     * other than 1 counts as hidden.
     */
    public boolean isItemVisible(int id) {
        SettingManager sm = SettingManager.getInstance();
        JSONObject item = sm.getConfig().optJSONObject(String.valueOf(id));
        if (item != null && item.optInt("item_visable") == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh config from the stored preference on every call, after
     * DialerPrefs.clearPrefs, so unsaved in-memory changes are not seen. With no stored JSON, the
     * defaults decide; for example, any id defaulted to item_visable 1 reads as visible.
     */
    public static boolean isItemVisible(Context context, int id) {
        JSONObject json = null;
        DialerPrefs.clearPrefs();
        json = null;
        String temp = DialerPrefs.getWidgetPreference(context);
        try {
            if (temp != null) {
                json = new SettingJsonObject(temp);
            } else {
                json = new SettingJsonObject(context);
                fillDefaultItems(context, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = new SettingJsonObject(appContext);
            try {
                fillDefaultItems(appContext, json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        JSONObject item = json.optJSONObject(String.valueOf(id));
        if (item != null && item.optInt("item_visable") == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the whole object as one string, replacing whatever was stored.
     */
    public void saveConfig() {
        if (config != null) {
            DialerPrefs.setWidgetPreference(appContext, config.toString());
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public static void checkMobileExist(String session, String mobile) {
        // Calling getInstance first makes sure appContext is set before it is used below.
        SettingManager sm = SettingManager.getInstance();
        if (checking) {
            return;
        }

        JSONObject json = new JSONObject();
        String deviceid = ApplicationUtils2.getSavedDeviceId(appContext);
        String from = ApplicationUtils2.getMobileChannel(appContext);
        String version = ApplicationUtils2.getVersionName(appContext);

        try {
            json.put("jsonrpc", "2.0");

            JSONObject params = new JSONObject();
            params.put("device_id", deviceid);
            params.put("from", from);
            params.put("version", version);
            json.put("method", "user/mobile/exist");

            String sessionId = session;
            params.put("session", sessionId);
            params.put("client_id", 4);

            json.put("params", params);

            json.put("id", LoginManager.generateSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request goes to the same endpoint as the other user/mobile/exist checks.
        new SettingManager.MobileExistTask(ServerUrls.serviceInfosQueryUrl, json)
                .executeOnMainExecutor(new Void[0]);
    }

    /**
     * Returns the JSON-RPC request text for reading the mail settings. The session is taken
     * through the static appContext, not the passed context.
     */
    public static String buildMailConfigGet(Context context) {
        JSONObject json = new JSONObject();
        String deviceId = ApplicationUtils2.getSavedDeviceId(context);
        String from = ApplicationUtils2.getMobileChannel(context);
        String version = ApplicationUtils2.getVersionName(context);
        try {
            json.put("jsonrpc", "2.0");
            json.put("method", "configure/mail139/get");

            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);
            params.put("session", ContactAccessor.getAuth(appContext).getSession());
            params.put("client_id", 4);

            json.put("params", params);

            json.put("id", LoginManager.generateSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Uses the same envelope as buildMailConfigGet. Each of the two values is added only when it
     * is non-empty, so null or "" leaves that setting out.
     */
    public static String buildMailConfigSet(Context context, String notifystatus, String msg_converge) {
        JSONObject json = new JSONObject();
        String deviceId = ApplicationUtils2.getSavedDeviceId(context);
        String from = ApplicationUtils2.getMobileChannel(context);
        String version = ApplicationUtils2.getVersionName(context);
        try {
            json.put("jsonrpc", "2.0");
            json.put("method", "configure/mail139/set");

            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);
            params.put("session", ContactAccessor.getAuth(appContext).getSession());
            params.put("client_id", 4);

            if (!TextUtils.isEmpty(notifystatus))
                params.put("notifystatus", notifystatus);
            if (!TextUtils.isEmpty(msg_converge))
                params.put("msg_converge", msg_converge);

            json.put("params", params);

            json.put("id", LoginManager.generateSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends the request through MainExecutorTask and handles the reply in onPostExecute.
     * Constructing a task marks a check as pending.
     */
    @NBSInstrumented
    public static class MobileExistTask extends MainExecutorTask {
        private String url;
        private JSONObject request;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String)result);
        }

        MobileExistTask(String url, JSONObject request) {
            checking = true;
            this.url = url;
            this.request = request;
        }

        protected String sendRequest(Void... params) {
            String response = SyncNetwork.getUrlWithParams(appContext, url, request);
            return response;
        }

        protected void handleResponse(String response) {
            // Clears the pending flag and marks the binding check done first, so even a failed or
            // ignored reply allows a new check. The rest stops if the user is no longer logged in.
            checking = false;
            LoginPrefs.setCheckedBunding(appContext, true);
            if (!LoginPrefs.isLoggedIn(appContext)) {
                return;
            }
            // A reply without mobile_exist after its first character counts as failure. If it also
            // contains error, error.code is read, and either of the two listed codes logs the user
            // out.
            if (response == null || response.indexOf("mobile_exist") <= 0) {
                if (response != null && response.contains("error")) {
                    try {
                        LogUtils.error("SettingManager", response);
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                        JSONObject error = jsonObject.getJSONObject("error");
                        String code = error.getString("code");
                        LogUtils.debug("SettingManager", "errCode:" + code);
                        if (code.equals("-32032") || code.equals("-32034")) {
                            ContactAccessor.getInstance().loginOut();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }

            // Flattens the reply to key/value strings. Optional keys are read only when their name
            // appears in the text.
            HashMap<String, String> map = SyncResponseParser.parseFlatMap(response);
            String exist = map.get("mobile_exist");
            if (response.indexOf("mobile_net") > 0) {
                String net = map.get("mobile_net");
                LoginPrefs.setMobileNet(appContext, net);
            }
            if (response.indexOf("mobile_charge") > 0) {
                String charge = map.get("mobile_charge");
                LoginPrefs.setMobileCharge(appContext, charge);
            }
            String mobile = map.get("mobile");
            LoginPrefs.setMobile(appContext, mobile);
            if (response.indexOf("is_vip") > 0) {
                String vip = map.get("is_vip");
                LoginPrefs.setMobileCharge(appContext, vip);
            }
            // An exist value containing "0" marks the number unbound and notifies observers with
            // 8227. Any other value marks it bound.
            if (exist.contains("0")) {
                LoginPrefs.setBunding(appContext, false);
                AutoSyncNotifier.getInstance().notifyObservers(8227);
            } else
                LoginPrefs.setBunding(appContext, true);
            if (listener != null) {
                listener.onFinished();
            }

        }

    }

    /**
     * Callback for the end of a mobile-exist check.
     */
    public interface SettingListener {
        void onFinished();
    }
}
