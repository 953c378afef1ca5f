/*
 * Wraps a private preferences file with boolean and string getters and setters; each setter
 * commits synchronously before returning.
 */
package com.zentezo.strangecallssdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private SharedPreferences prefs;

    @SuppressLint("WorldWriteableFiles")
    public SettingsStore(Context context) {
        this.prefs = context.getSharedPreferences(
                "strangcallsSdk_setting", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaut) {
        return this.prefs.getBoolean(key, defaut);
    }

    public void setString(String key, String value) {
        this.prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key yields the empty string rather than null, so callers cannot tell an unset
        // key from an empty value.
        return this.prefs.getString(key, "");

    }
}
