package com.chinamobile.contacts.im.web;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the web pages of the helper tab and the number-mark requests send along: the last known
 * location (0 when none is known) and the login token the helper page was last loaded with.
 */
public class LocationPrefs {

    private static LocationPrefs instance;
    private final SharedPreferences prefs;

    private LocationPrefs(Context context) {
        prefs = context.getSharedPreferences("yellow_page_info", Context.MODE_PRIVATE);
    }

    public static synchronized LocationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LocationPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public double getLatitude() {
        return Double.longBitsToDouble(prefs.getLong("latitude", 0));
    }

    public double getLongitude() {
        return Double.longBitsToDouble(prefs.getLong("longitude", 0));
    }

    public String getLastToken() {
        return prefs.getString("last_token", "");
    }

    public void setLastToken(String token) {
        prefs.edit().putString("last_token", token).apply();
    }
}
