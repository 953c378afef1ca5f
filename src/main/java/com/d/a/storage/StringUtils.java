/*
 * Static string helpers: a null-or-empty check, joining or repeating values with a one-character
 * separator, and copying a string map into an object map.
 */
package com.d.a.storage;

import java.util.HashMap;
import java.util.Map;

class StringUtils {
    protected static boolean isNullOrEmpty(String value) {
        return value == null || value.equals("");
    }

    protected static String joinWithSeparator(String[] values, char separator) {
        if (values != null && values.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                // The separator goes before every item and the first one is removed afterwards:
                // ["a","b"] with ',' builds ",a,b", which becomes "a,b". Null elements appear as
                // "null".
                builder.append(separator);
                builder.append(value);
            }
            return builder.deleteCharAt(0).toString();
        }
        return "";
    }

    /**
     * Repeating "x" three times with '-' gives "x-x-x". A null value or a count of 0 or less
     * returns "".
     */
    protected static String repeatWithSeparator(String value, int count, char separator) {
        if (value != null && count > 0) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < count; index++) {
                builder.append(separator);
                builder.append(value);
            }
            return builder.deleteCharAt(0).toString();
        }
        return "";
    }

    protected static Map<String, Object> copyToObjectMap(Map<String, String> map) {
        // The copy is a new HashMap, so adding or removing its entries leaves the source map
        // unchanged.
        Map copy = new HashMap<>();
        for (Map.Entry entry : map.entrySet()) {
            copy.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }
}
