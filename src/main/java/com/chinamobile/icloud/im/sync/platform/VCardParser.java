package com.chinamobile.icloud.im.sync.platform;

import android.content.Context;

import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The sync SDK's reply parser under the names the older API gave it: each method hands on to
 * SyncResponseParser.
 */
public class VCardParser extends SyncResponseParser {

    /** The reply flattened to one level of key/values (login replies). */
    public static HashMap<String, String> getLoginMap(String json) {
        return parseFlatMap(json);
    }

    /** Null for text that is no JSON object. */
    public static JSONObject getJsonObj(String json) {
        return parseJsonOrNull(json);
    }

    public static JSONObject getJSONObject(String key, JSONObject json) throws Exception {
        return optObject(key, json);
    }

    public static JSONArray getJSONArray(String key, JSONObject json) throws Exception {
        return optArray(key, json);
    }

    public static String getJSONString(String key, JSONObject json) throws Exception {
        return optString(key, json);
    }

    public static VCardContact parseJsonContact(Context context, JSONObject json) throws Exception {
        return parseContact(context, json);
    }
}
