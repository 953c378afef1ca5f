/*
 * Converts a Map of property values into an org.json JSONObject, recursing through nested maps,
 * collections and arrays. toJson, collectionToJson and arrayToJsonArray all pass each element to
 * wrapValue, which decides per value whether to keep, convert, stringify or drop it.
 */
package com.d.a.storage;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonConverter {
    /**
     * A null or empty map gives an empty object. A key whose value wraps to null is left out,
     * since JSONObject.put with a null value removes the key.
     */
    protected static JSONObject toJson(Map<String, Object> properties) {
        JSONObject props = new JSONObject();
        if(properties != null && properties.size() != 0) {
            Iterator iterator = properties.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                Object wrapped_value = wrapValue(properties.get(key));

                try {
                    props.put(key, wrapped_value);
                } catch (JSONException e) {
                    Logger2.errorWithThrowable("Error putting KV to JSONObject key:" + key, e);
                }
            }

            return props;
        } else {
            return props;
        }
    }

    /**
     * Returns JSON values, boxed primitives and Strings unchanged; converts collections, arrays
     * and maps recursively; turns other classes from java.* packages into their toString text,
     * e.g. a Date; gives null for anything else and for any exception, which is logged.
     */
    private static Object wrapValue(Object value) {
        if(value == null) {
            return null;
        } else if(!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
            try {
                if(value instanceof Collection) {
                    return collectionToJson((Collection)value);
                } else if(value.getClass().isArray()) {
                    return arrayToJsonArray(value);
                } else if(value instanceof Map) {
                    return toJson((Map)value);
                } else if(!(value instanceof Boolean) && !(value instanceof Byte) && !(value instanceof Character) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Short) && !(value instanceof String)) {
                    if(value.getClass().getPackage().getName().startsWith("java.")) {
                        return value.toString();
                    }
                } else {
                    return value;
                }
            } catch (Exception e) {
                Logger2.errorWithThrowable("Error when parseAndWrapValue", e);
            }

            return null;
        } else {
            return value;
        }
    }

    private static JSONArray collectionToJson(Collection collection) {
        JSONArray jsonArray = new JSONArray();
        if(collection != null) {
            Iterator iterator = collection.iterator();

            while(iterator.hasNext()) {
                Object value = iterator.next();
                jsonArray.put(wrapValue(value));
            }
        }

        return jsonArray;
    }

    /**
     * Uses java.lang.reflect.Array so primitive arrays such as int[] work too, each element being
     * boxed before wrapping.
     */
    private static JSONArray arrayToJsonArray(Object array) {
        if(!array.getClass().isArray()) {
            return null;
        } else {
            int length = Array.getLength(array);
            JSONArray jsonArray = new JSONArray();

            for(int i = 0; i < length; ++i) {
                Object item = Array.get(array, i);
                jsonArray.put(wrapValue(item));
            }

            return jsonArray;
        }
    }
}
