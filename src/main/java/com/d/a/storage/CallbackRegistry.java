package com.d.a.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Observable;

/**
 * The SDK's settings store: loads each ConfigKey from the app's string resources
 * (res/values/webtrends.xml), then the settings changed later (by the app or the remote
 * configuration service, kept in preferences). Observers hear of each changed setting with its
 * ConfigKey. It also builds the collector and remote-configuration addresses.
 */
class CallbackRegistry extends Observable {
    private static final String PREFS = "WTConfig";
    private final Context context;

    protected CallbackRegistry(Context context) {
        this.context = context;
    }

    /** Reads webtrends.xml and the saved changes; throws when webtrends.xml is not in the app. */
    protected void load() {
        int found = 0;
        for (ConfigKey key : ConfigKey.values()) {
            int id = context.getResources().getIdentifier(key.getKey(), "string", context.getPackageName());
            if (id != 0) {
                key.setValue(context.getString(id));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalStateException("no wt_* settings in the app's resources");
        }
        for (Map.Entry<String, ?> saved : prefs().getAll().entrySet()) {
            ConfigKey key = ConfigKey.fromKey(saved.getKey());
            if (key != null) {
                key.setValue(String.valueOf(saved.getValue()));
            }
        }
    }

    protected Map<String, Object> getValues() {
        return ConfigKey.currentValues();
    }

    /** The typed value of the setting key, or null for an unknown key. */
    protected Object getValue(String key) {
        ConfigKey k = ConfigKey.fromKey(key);
        return k == null ? null : k.getValue();
    }

    /** The value of the setting key as text, or null for an unknown key. */
    protected Object getRawValue(String key) {
        ConfigKey k = ConfigKey.fromKey(key);
        return k == null ? null : k.getStringValue();
    }

    /**
     * Changes a setting; without overwrite only a setting still at its default changes. false when
     * the key is unknown, the value is not of its type, or the setting is kept.
     */
    protected synchronized boolean setSetting(String key, String value, boolean overwrite) {
        ConfigKey k = ConfigKey.fromKey(key);
        if (k == null) {
            return false;
        }
        if (!overwrite && !k.getDefaultValue().equals(k.getStringValue())) {
            return false;
        }
        if (!k.setValue(value)) {
            return false;
        }
        prefs().edit().putString(key, value).apply();
        setChanged();
        notifyObservers(k);
        return true;
    }

    protected int getApiVersion() {
        return (Integer) ConfigKey.API_VERSION.getValue();
    }

    /** Where events go: the collector address, under the data source id when one is set. */
    protected URL getEndpointUrl() {
        String base = ConfigKey.DC_URL.getStringValue();
        String dcsid = ConfigKey.DCSID.getStringValue();
        try {
            return new URL(StringUtils.isNullOrEmpty(dcsid) ? base : base + "/" + dcsid + "/events");
        } catch (MalformedURLException e) {
            Logger2.errorWithThrowable("Bad collector address: " + base, e);
            return null;
        }
    }

    /** The remote configuration request for the configuration version held and the query. */
    protected URL createUrl(String version, String query) {
        String url = ConfigKey.RCS_URL.getStringValue() + "?version=" + version
                + (StringUtils.isNullOrEmpty(query) ? "" : "&" + query);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            Logger2.errorWithThrowable("Bad configuration address: " + url, e);
            return null;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
