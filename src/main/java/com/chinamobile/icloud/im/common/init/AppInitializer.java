package com.chinamobile.icloud.im.common.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.icloud.im.statistics.model.SyncOperation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Set up once with the application context (App.onCreate, ContactSyncManager.initialize); keeps
 * the sync and login statistics records (SyncOperation) that the app submits, in a preference
 * file (the newest MAX_REPORTS of them).
 */
public class AppInitializer {

    private static final String PREFS = "icloud_statistics";
    private static final String KEY_REPORTS = "reports";
    /** Oldest records are dropped beyond this count. */
    private static final int MAX_REPORTS = 100;

    private static AppInitializer instance;
    private final SharedPreferences prefs;

    private AppInitializer(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
    }

    /** Null until {@link #init(Context)} has run. */
    public static AppInitializer getInstance() {
        return instance;
    }

    public void submit(SyncOperation operation) {
        addOperation(operation);
    }

    public synchronized void addOperation(SyncOperation operation) {
        if (operation == null) {
            return;
        }
        try {
            JSONArray reports = new JSONArray(prefs.getString(KEY_REPORTS, "[]"));
            reports.put(operation.toJson());
            JSONArray kept = new JSONArray();
            for (int i = Math.max(0, reports.length() - MAX_REPORTS); i < reports.length(); i++) {
                kept.put(reports.get(i));
            }
            prefs.edit().putString(KEY_REPORTS, kept.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
