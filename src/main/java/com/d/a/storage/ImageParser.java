package com.d.a.storage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads one button background image state ({"name": url, ...}) into a map, the URL lower-cased
 * as imageDictionary keeps it.
 */
class ImageParser {
    static HashMap<String, Object> parse(JSONObject image) {
        HashMap<String, Object> result = new HashMap<>();
        Iterator<String> keys = image.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = image.opt(key);
            result.put(key, "name".equals(key) ? String.valueOf(value).toLowerCase() : value);
        }
        return result;
    }
}
