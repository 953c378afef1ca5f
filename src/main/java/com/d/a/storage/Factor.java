package com.d.a.storage;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * One factor of an Optimize test: a style (WidgetStyle), a number (FactorCacheEntry) or an image
 * URL (UrlCacheEntry). Rows of the factors table are written by persist and read back by
 * ExperimentCacheDatabase.readFactor.
 */
abstract class Factor {
    protected String key;
    protected String label;
    protected Object value;
    protected long id;
    protected String cacheType;
    protected String factorId;
    protected JSONObject data;
    protected long rowId;
    protected String wtIdentifier;
    protected OptimizeTest test;
    protected long testStorageId;
    protected String mode;

    Factor() {
    }

    Factor(JSONObject data, String factorId, String wtIdentifier) {
        this.data = data;
        this.factorId = factorId;
        this.wtIdentifier = wtIdentifier;
    }

    protected abstract boolean isReady();

    /** A factor counts for its test only once its content can be shown. */
    boolean isValid() {
        return isReady();
    }

    protected JSONObject getData() {
        return data;
    }

    /**
     * Writes the factor under its test's storage id and mode. The columns match what readFactor
     * hands back to each constructor: a style keeps factorId/wtIdentifier, the other kinds
     * key/label.
     */
    void persist(ExperimentCacheDatabase db) {
        ContentValues row = new ContentValues();
        row.put("factorType", getClass().getSimpleName());
        row.put("rawValue", String.valueOf(data != null ? data : value).getBytes());
        row.put("testIdentifier", testStorageId);
        row.put("factorIdentifier", factorId != null ? factorId : key);
        row.put("wtIdentifier", wtIdentifier != null ? wtIdentifier : label);
        row.put("cacheStatus", mode);
        db.getWritableDatabase().insert("factors", null, row);
    }
}
