/*
 * Fetches a fixed set of configuration keys from the server in one request and stores each
 * non-empty returned value in local preferences. loadConfig lists the key names in a JSON array,
 * wraps them with the saved session and the app version into a request, and posts it to
 * ServerUrls.defaultRpcUrl. From the reply's "result" object it writes the account-ban filter to
 * SyncPreferences, and the CPA port and the recommend and server URLs to ConfigPrefs.
 * ServerUrls.init runs afterwards only when a server URL was stored. A null reply, or one without
 * a result object, is logged and stores nothing.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.prefs.ConfigPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序配置加载类
 */
public class AppConfigLoader {

    /**
     * The single shared loader, created by the first getInstance call and returned unchanged after
     * that.
     */
    private static AppConfigLoader instance;
    private AppConfigLoader() {
    }

    public static AppConfigLoader getInstance() {
        if (instance == null) {
            instance = new AppConfigLoader();
        }
        return instance;
    }

    public void loadConfig(Context context) {

        // The saved auth goes into the request so the server can tie the config query to the
        // current session.
        SyncInfo sessionInfo = ContactAccessor.getAuth(context);

        Logger2.error("AppConfigureFilter", "localfilter:" + SyncPreferences.getLoadContactFilter(context));
        // Key names asked for. Each key is requested here, read back from the result below, and
        // stored further down, so adding a key takes all three steps.
        JSONArray params = new JSONArray();
        String version = ApplicationUtils2.getVersionName(context);
        params.put("pim.contact.account.ban");
        params.put("pim.port.cpa");

        params.put("pim.recommend.url.sjdh");
        params.put("pim.recommend.url.cm");
        params.put("pim.recommend.url.cx");
        params.put("pim.recommend.url.wbg3");
        params.put("pim.recommend.url.lingxi");
        params.put("pim.recommend.url.mm");
        params.put("pim.recommend.url.safe");
        params.put("pim.recommend.url.caiyun");
        params.put("pim.recommend.url.wxcs");
        params.put("pim.recommend.url.bailin");
        params.put("pim.recommend.url.read");
        params.put("pim.recommend.url.baidusjzs");
        params.put("pim.recommend.url.voicebox");

        params.put("pim.server.url.main");
        params.put("pim.server.url.config");
        params.put("pim.server.url.store");

        // The request carries the key list under "keys" together with the session and version read
        // above.
        JSONObject configRequest = JSONObjectFactory.getInstance().createConfig(sessionInfo, version, "keys", params);
        String response = SyncNetwork.postRequest(context, new String[]{ServerUrls.defaultRpcUrl, configRequest.toString()});
        // A null reply means the post failed or the server gave nothing back; the else branch only
        // logs it.
        if (response != null) {
            try {

                JSONObject jsonObj = new JSONObject(response);
                // Without a "result" object the whole reply is logged and no preference is
                // written.
                JSONObject result = BlackWhiteSyncManager.optJsonObject("result", jsonObj);
                if (result != null) {
                    String accountBanStr = BlackWhiteSyncManager.optString("pim.contact.account.ban", result);
                    String cpaPort = BlackWhiteSyncManager.optString("pim.port.cpa", result);

                    String sjdh = BlackWhiteSyncManager.optString("pim.recommend.url.sjdh", result);
                    String cm = BlackWhiteSyncManager.optString("pim.recommend.url.cm", result);

                    String cx = BlackWhiteSyncManager.optString("pim.recommend.url.cx", result);
                    String wbg3 = BlackWhiteSyncManager.optString("pim.recommend.url.wbg3", result);

                    String lingxi = BlackWhiteSyncManager.optString("pim.recommend.url.lingxi", result);
                    String mm = BlackWhiteSyncManager.optString("pim.recommend.url.mm", result);
                    String safe = BlackWhiteSyncManager.optString("pim.recommend.url.safe", result);

                    String caiyun = BlackWhiteSyncManager.optString("pim.recommend.url.caiyun", result);
                    String wxcs = BlackWhiteSyncManager.optString("pim.recommend.url.wxcs", result);
                    String bailin = BlackWhiteSyncManager.optString("pim.recommend.url.bailin", result);
                    String read = BlackWhiteSyncManager.optString("pim.recommend.url.read", result);
                    String baidusjzs = BlackWhiteSyncManager.optString("pim.recommend.url.baidusjzs", result);
                    String voicebox = BlackWhiteSyncManager.optString("pim.recommend.url.voicebox", result);

                    String mainUrl = BlackWhiteSyncManager.optString("pim.server.url.main", result);
                    String configUrl = BlackWhiteSyncManager.optString("pim.server.url.config", result);
                    String storeUrl = BlackWhiteSyncManager.optString("pim.server.url.store", result);

                    // TextUtils.isEmpty is true for both null and "", so a key the server left out
                    // or sent empty keeps its previously stored value.
                    if (!TextUtils.isEmpty(accountBanStr)) {
                        SyncPreferences.setLoadContactFilter(context, accountBanStr);
                        // Runs only after the new filter is saved, so it works from the value just
                        // stored.
                        com.chinamobile.icloud.im.sync.data.ContactAccessor.getFilterArgs(context);
                    }

                    if (!TextUtils.isEmpty(cpaPort)) {
                        ConfigPrefs.setCpaPort(context, cpaPort);
                    }

                    // Recommend URLs are stored with setEncodedString under the same name the
                    // server used for the key. For example, a non-empty value for
                    // pim.recommend.url.sjdh lands under that key.
                    if (!TextUtils.isEmpty(sjdh)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.sjdh", sjdh);
                    }
                    if (!TextUtils.isEmpty(cm)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.cm", cm);
                    }

                    if (!TextUtils.isEmpty(cx)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.cx", cx);
                    }
                    if (!TextUtils.isEmpty(wbg3)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.wbg3", wbg3);
                    }

                    if (!TextUtils.isEmpty(lingxi)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.lingxi", lingxi);
                    }

                    if (!TextUtils.isEmpty(mm)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.mm", mm);
                    }

                    if (!TextUtils.isEmpty(caiyun)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.caiyun", caiyun);
                    }

                    if (!TextUtils.isEmpty(safe)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.safe", safe);
                    }

                    if (!TextUtils.isEmpty(wxcs)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.wxcs", wxcs);
                    }

                    if (!TextUtils.isEmpty(bailin)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.bailin", bailin);
                    }

                    if (!TextUtils.isEmpty(read)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.read", read);
                    }
                    if (!TextUtils.isEmpty(baidusjzs)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.baidusjzs", baidusjzs);
                    }
                    if (!TextUtils.isEmpty(voicebox)) {
                        ConfigPrefs.setEncodedString(context, "pim.recommend.url.voicebox", voicebox);
                    }

                    // The three server URLs go through saveEncodedString, a different ConfigPrefs
                    // call from the setEncodedString used for recommend URLs.
                    if (!TextUtils.isEmpty(mainUrl)) {
                        ConfigPrefs.saveEncodedString(context, "pim.server.url.main", mainUrl);
                    }
                    if (!TextUtils.isEmpty(configUrl)) {
                        ConfigPrefs.saveEncodedString(context, "pim.server.url.config", configUrl);
                    }
                    if (!TextUtils.isEmpty(storeUrl)) {
                        ConfigPrefs.saveEncodedString(context, "pim.server.url.store", storeUrl);
                    }
                    // Runs after all three server URLs are saved, so init sees every new value. If
                    // none of the three came back non-empty, ServerUrls is not reinitialised.
                    if (!TextUtils.isEmpty(mainUrl) || !TextUtils.isEmpty(configUrl)
                            || !TextUtils.isEmpty(storeUrl)) {
                        ServerUrls.init(context);
                    }
                } else {
                    Logger2.error("AppConfigureFilter", "configure/get:" + jsonObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.error("AppConfigureFilter", "configure/get:" + "网络异常，或者服务器为空。");
        }
    }


}
