/*
 * Wraps one named SharedPreferences file as a string key-value store in which an empty string
 * counts as no value for contains and getString.
 */
package com.d.a.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class PrefsStore {
    private SharedPreferences prefs;

    protected PrefsStore(String prefName, Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(prefName, 0);
    }

    protected void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success flag is not passed on.
        editor.commit();
    }

    protected boolean contains(String key) {
        String value = this.prefs.getString(key, "");
        return !value.equals("");
    }

    protected String getString(String key) {
        String value = this.prefs.getString(key, "");
        return value.equals("")?null:value;
    }

    protected String getStringWithDefault(String key, String defaultValue) {
        // Unlike getString, a stored empty string is returned as is rather than replaced by the
        // default.
        return this.prefs.getString(key, defaultValue);
    }

    protected Map<String, String> getAll() {
        HashMap map = new HashMap();
        Map currentPrefs = this.prefs.getAll();
        Iterator iterator = currentPrefs.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            // Every value becomes text via String.valueOf, so an int 5 becomes "5" and a boolean
            // becomes "true".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return map;
    }
}
