/*
 * Holds request parameters in a HashMap that keeps the first value for each key and serializes
 * back to a query string. put, add, putAll and parseQuery all insert through putParam, which also
 * turns strings carrying all three _WT markers into JSONObject values. putAll first rewrites
 * phone-like values under "mob" keys into four dash-separated numbers.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class QueryParams extends HashMap<String, Object> {
    @Override
    public Object put(String key, Object value) {
        return this.putParam(key, value);
    }

    /**
     * Null keys are ignored; for a key already present the old value is kept and returned, so
     * putParam(k, "b") after putParam(k, "a") leaves "a".
     */
    public Object putParam(String key, Object value) {
        if (null == key) {
            return null;
        } else if (this.containsKey(key)) {
            return this.get(key);
        } else {

            // Only a value whose text contains all three markers is parsed as a JSON object; if
            // parsing fails the raw value is stored instead.
            if(value != null && value.toString().contains("_WT.control") && value.toString().contains("_WT.user") && value.toString().contains("_WT.mode")) {
                try {
                    JSONObject jsonValue = NBSJSONObjectInstrumentation.init((String) value);
                    return super.put(key, jsonValue);
                } catch (JSONException e) {
                    Logger2.errorWithThrowable("Unable to convert cookie into object: ", e);
                }
            }

            return super.put(key, value);
        }
    }

    protected void add(String key, Object value) {
        putParam(key, value);
    }

    @Override
    public boolean containsKey(Object key) {
        return null != key && super.containsKey(key.toString());
    }

    @Override
    public Object get(Object key) {
        return null == key?null:super.get(key.toString());
    }

    /**
     * 16.0 * Math.random() lies in [0, 16), so truncating it gives an index from 0 to 15 and an
     * equally likely hex digit.
     */
    public static String randomHexDigit() {
        String[] arr = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        return arr[(int)Double.parseDouble(String.valueOf(16.0D * Math.random()))];
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        if(null != m) {
            Iterator iterator = m.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                // The key needs only to contain mob in any case, e.g. mobile or MOB_NO; the value
                // must be exactly 11 digits beginning with 1.
                Pattern mobilePattern = Pattern.compile("(?i)mob");
                Pattern mobilePattern2 = Pattern.compile("^1\\d{10}$");
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                // Phone numbers under "mob" keys are padded with random hex digits and stored as four decimal groups
                if(mobilePattern.matcher(key).find() && null != value && mobilePattern2.matcher(value.toString()).find()) {
                    String phone = value.toString();
                    // 11 digits plus five random hex digits make 16 characters, cut into four
                    // 4-character groups each read as base 16, so each number lies in 0..65535;
                    // they are emitted as third, fourth, first, second group.
                    String padded = phone.substring(0, 2) + randomHexDigit() + randomHexDigit() + phone.substring(2, 5) + randomHexDigit() + randomHexDigit() + phone.substring(5, 8) + randomHexDigit() + phone.substring(8, 11);
                    Integer a1 = Integer.valueOf(padded.substring(0, 4), 16);
                    Integer a2 = Integer.valueOf(padded.substring(4, 8), 16);
                    Integer b1 = Integer.valueOf(padded.substring(8, 12), 16);
                    Integer b2 = Integer.valueOf(padded.substring(12, 16), 16);
                    value = b1 + "-" + b2 + "-" + a1 + "-" + a2;
                }

                this.putParam(key, value);
            }

        }
    }

    protected void parseQuery(String query_string) {
        try {
            if(query_string == null) {
                query_string = "";
            }

            String decoded = query_string;
            if(decoded.indexOf("?") > 0) {
                decoded = decoded.substring(decoded.indexOf("?") + 1);
            }

            String[] parts = decoded.split("&");
            int count = parts.length;

            for(int index = 0; index < count; ++index) {
                String pair = parts[index];
                if(pair != null && !StringUtils.isNullOrEmpty(pair)) {
                    String[] kvParts = pair.split("=");
                    // Only pairs with exactly two non-empty parts are kept, so "a=" and "a=b=c"
                    // are skipped.
                    if(kvParts.length == 2 && kvParts[0].length() > 0 && kvParts[1].length() > 0) {
                        this.putParam(URLDecoder.decode(kvParts[0], "UTF-8"), URLDecoder.decode(kvParts[1], "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            // An exception such as a malformed percent escape ends parsing; pairs added before it
            // stay.
            Logger2.errorWithThrowable("Unable to parse query string: " + query_string, e);
        }

    }

    @Override
    public Object remove(Object key) {
        return super.remove(key.toString());
    }

    protected String toQueryString() {
        StringBuilder sbData = new StringBuilder();
        Iterator iterator = this.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry param = (Entry)iterator.next();
            // Entries with a null or empty key or value are left out; every pair gets a leading
            // '&' and the first one is removed afterwards, e.g. {a=1, b=2} gives a=1&b=2 in map
            // iteration order.
            if(!StringUtils.isNullOrEmpty((String)param.getKey()) && !StringUtils.isNullOrEmpty((String)param.getValue())) {
                try {
                    sbData.append("&");
                    sbData.append(URLEncoder.encode((String)param.getKey(), "UTF-8"));
                    sbData.append("=");
                    sbData.append(URLEncoder.encode(param.getValue().toString(), "UTF-8"));
                } catch (Exception e) {
                    Logger2.errorWithThrowable("Error when URLEncoder.encode in asQueryString param:" + param.toString(), e);
                }
            }
        }

        if(sbData.length() > 0) {
            sbData = sbData.deleteCharAt(0);
        }

        return sbData.toString();
    }
}
