/*
 * Parses a JSON response body into a version string and a map of string settings, which the
 * getters expose.
 */
package com.d.a.storage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class defines the data contained within the response from RCS.
 */
class RcsResponse {
    private String version = null;
    private final Map<String, String> config = new HashMap<String, String>();

    /**
     * Constructor.
     *
     * @param response the raw json response String
     */
    protected RcsResponse(String response) {
        // A parse failure is logged, not thrown, so the object can end up with a null version, or
        // with a version and a partial or empty config.
        try {
            JSONObject obj = new JSONObject(response);
            this.version = obj.getString("version");
            JSONObject configObj = obj.getJSONObject("config");
            Iterator<String> iter = configObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                this.config.put(key, configObj.getString(key));
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("Error parsing RCS response", e);
        }
    }

    protected String getVersion() {
        return this.version;
    }

    protected Map<String, String> getConfig() {
        // Returns the field itself, not a copy, so callers see and can change its entries.
        return this.config;
    }
}
