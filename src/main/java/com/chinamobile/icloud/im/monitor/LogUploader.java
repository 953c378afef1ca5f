package com.chinamobile.icloud.im.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the sync monitor logs (one JSON record a sync, with the user id and the white-list flag of
 * the log-setting reply) until they are sent; MonitorTimer holds the sending interval.
 */
public class LogUploader {

    private static final String PREFS = "icloud_monitor_logs";
    private static final String KEY_LOGS = "logs";
    private static LogUploader instance;
    private final SharedPreferences prefs;

    private LogUploader(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader(context);
        }
        return instance;
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(KEY_LOGS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** True when more than limit logs are kept. */
    public synchronized boolean isOverLimit(int limit) {
        return load().length() > limit;
    }

    public synchronized void clear() {
        prefs.edit().remove(KEY_LOGS).apply();
    }

    public synchronized void save(String userId, String whiteList, String log) {
        try {
            JSONObject record = new JSONObject();
            record.put("user_id", userId == null ? "" : userId);
            record.put("white_list", whiteList);
            record.put("log", log);
            JSONArray logs = load();
            logs.put(record);
            prefs.edit().putString(KEY_LOGS, logs.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
