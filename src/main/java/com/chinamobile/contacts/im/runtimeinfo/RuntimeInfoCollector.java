package com.chinamobile.contacts.im.runtimeinfo;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accumulates report fields into info. Each collect method adds one key and can be called
 * independently.
 */
public class RuntimeInfoCollector extends Application{

    private Context context;

    public JSONObject info;

    public RuntimeInfoCollector(Context context) {
        this.context = context;
        info = buildBaseInfo();
    }

    private JSONObject buildBaseInfo() {
        JSONObject baseInfo = new JSONObject();
        // The session is included only when logged in. Otherwise the key is put with a null value,
        // which JSONObject.put treats as removing it.
        String session_str = LoginPrefs.isLoggedIn(context) ? LoginPrefs.getSession(context) : null;
        String channel_str = ApplicationUtils2.getMobileChannel(context);
        String deviceId_str = ApplicationUtils2.getSavedDeviceId(context);
        String version_str = ApplicationUtils2.getVersionName(context);
        String clientId_str = ApplicationUtils2.getClientType();
        String rom_str = Build.VERSION.RELEASE;
        try {
            baseInfo.put("session", session_str);
            baseInfo.put("from", channel_str);
            baseInfo.put("device_id", deviceId_str);
            baseInfo.put("version", version_str);
            baseInfo.put("client_id", clientId_str);
            baseInfo.put("rom", rom_str);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return baseInfo;
    }

    public void collectAppList() {
        try {
            AppListCollector collector = new AppListCollector(context);
            JSONArray appList_array = new JSONArray(collector.getAppList());
            info.put("app_list", appList_array);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectFreeMemory() {
        try {
            MemoryInfoProvider provider = new MemoryInfoProvider(context);
            String freeMemory = provider.getFreeMemory();
            info.put("free_memory", freeMemory);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectTotalMemory() {
        try {
            MemoryInfoProvider provider = new MemoryInfoProvider(context);
            String totalMemory = provider.getTotalMemory();
            info.put("total_memory", totalMemory);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectRunAppList() {
        try {
            RunAppListCollector collector = new RunAppListCollector(context);
            JSONArray runAppList = new JSONArray(collector.getRunAppList());
            info.put("run_app_list", runAppList);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectContactCount() {
        try {
            ContactCounter counter = new ContactCounter(context);
            int contactCount = counter.countContacts();
            // Counts are sent as strings, not numbers.
            info.put("contact_count", String.valueOf(contactCount));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectMessageCount() {
        try {
            MessageCounter counter = new MessageCounter(context);
            int messageCount = counter.countMessages();
            info.put("message_count", String.valueOf(messageCount));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectNetwork() {
        try {
            AccountTypeCollector collector = new AccountTypeCollector(context);
            String accountTypes = collector.getAccountTypes();
            info.put("network", accountTypes);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectCurrentNetwork() {
        try {
            NetworkTypeProvider provider = new NetworkTypeProvider(context);
            String networkType = provider.getNetworkType();
            info.put("current_network", networkType);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    public void collectWhiteBlackCount() {
        try {
            BlackWhiteListCounter counter = new BlackWhiteListCounter();
            int blackCount = counter.getBlackListCount();
            int whiteCount = counter.getWhiteListCount();
            // The black and white lists are reported together as one total.
            int sum = blackCount + whiteCount;
            info.put("white_black_count", String.valueOf(sum));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return;
    }
}
