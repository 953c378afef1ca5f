package com.cmic.sso.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkConfig;

import org.json.JSONObject;

/**
 * The SDK configuration that the server sends (AuthHttpClient.requestConfig): switches that
 * close SMS or one-tap login for SDK versions, apps or networks, and whether logs are reported.
 * It is fetched again after a day.
 */
public class ConfigStore {
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;
    private static ConfigStore instance;
    private final Context context;

    private ConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public void save(JSONObject config) {
        PrefsHelper.putString(context, "sdk_config", config == null ? "" : config.toString());
        PrefsHelper.putLong(context, "sdk_config_time", System.currentTimeMillis());
    }

    private JSONObject config() {
        String s = PrefsHelper.getString(context, "sdk_config", "");
        try {
            return TextUtils.isEmpty(s) ? new JSONObject() : new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** -1 before any configuration came, 0 after. */
    public int getConfigState() {
        return TextUtils.isEmpty(PrefsHelper.getString(context, "sdk_config", "")) ? -1 : 0;
    }

    public boolean isUpToDate() {
        long t = PrefsHelper.getLong(context, "sdk_config_time", 0L);
        return getConfigState() == 0 && System.currentTimeMillis() - t < MAX_AGE;
    }

    /** Log reports are off. */
    public boolean isClosed() {
        return "1".equals(config().optString("CLOSE_LOGS"));
    }

    public boolean containsSdkVersion(String key) {
        return listContains(key, "quick_login_android_5.4.7.2");
    }

    public boolean containsAppId(String key) {
        return listContains(key, SdkConfig.appId);
    }

    public boolean isNetClosed(String key) {
        return !TextUtils.isEmpty(key) && "1".equals(config().optString(key));
    }

    public boolean isLoginClosed(String key) {
        return !TextUtils.isEmpty(key) && "1".equals(config().optString(key));
    }

    private boolean listContains(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : config().optString(key, "").split("&")) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
