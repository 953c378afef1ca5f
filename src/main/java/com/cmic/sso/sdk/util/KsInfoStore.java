/*
 * Keeps one encrypted JSON record of user details in preferences under the key ksinfo, plus a
 * separate last-update timestamp. Reads decrypt and parse the whole record, and writes rebuild and
 * re-encrypt all of it. As a result, setValue only works once saveUserInfo has created a record.
 * The encryption key is assembled from values supplied by KeyHandlerNative.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.hycore.authcore.KeyHandlerNative;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class KsInfoStore {

    private Context context;

    public KsInfoStore(Context context) {
        this.context = context;
    }


    public JSONObject getKsInfo() {
        String ksinfo = PrefsHelper.getString(context, "ksinfo", "");
        // An empty stored string means no record. A record that fails to parse also gives null,
        // after the exception is printed.
        if (!ksinfo.equals("") && ksinfo != null) {
            JSONObject o = null;
            try {
                o = NBSJSONObjectInstrumentation.init(decrypt(ksinfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }
        return null;
    }

    public void saveUserInfo(String userName, String passid, String imsi, String phoneNum, String openId, String authtype, String btid, String sourceid, String createtype,String simid) {
        JSONObject o = new JSONObject();
        try {
            o.put("username", userName);
            o.put("passid", passid);
            o.put("imsi", imsi);
            o.put("phonemaskcode", phoneNum);
            // The same phoneNum value is stored under both phonemaskcode and securityphone.
            o.put("securityphone", phoneNum);
            o.put("openId", openId);
            o.put("authtype",authtype);
            o.put("btid", btid);
            o.put("sourceid", sourceid);
            o.put("createtype", createtype);
            o.put("simid", simid);
            o.put("imsiAll", DeviceInfoUtil.formatImsi(SdkConfig.imsiAll));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if a put failed, so a partial record can be saved; the previous record is
        // replaced entirely.
        PrefsHelper.putString(context, "ksinfo", encrypt(NBSJSONObjectInstrumentation.toString(o)));
    }

    public String getValue(String key) {
        JSONObject o = getKsInfo();
        if (o != null) {
            // optString returns an empty string for a missing key, matching the empty result when
            // no record exists.
            return o.optString(key);
        }
        return "";
    }

    public void setValue(String key, String value) {
        try {
            JSONObject o = getKsInfo();
            // With no stored record nothing is written, so this never creates a record.
            if (o != null) {
                o.put(key, value);
                PrefsHelper.putString(context, "ksinfo", encrypt(NBSJSONObjectInstrumentation.toString(o)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearKsInfo() {
        KeyHandlerNative.c();
        PrefsHelper.putString(context, "ksinfo", "");
    }

    /** Loads the key handler that the record's key comes from. */
    public void reload() {
        KeyHandlerNative.init(context);
    }

    public void saveLastUpdateTime() {
        PrefsHelper.putLong(context, "lastupdatetime", System.currentTimeMillis());
    }

    public long getLastUpdateTime() {
        return PrefsHelper.getLong(context, "lastupdatetime", 0L);
    }

    public static boolean isExpired(String lastUpdatetimeString) {
        // Null, empty or "0" counts as not expired; other text is parsed with Long.valueOf, which
        // throws on non-numeric input. For example, a stamp 29 days old gives d = 2505600000,
        // below the threshold, so the result is false.
        if (TextUtils.isEmpty(lastUpdatetimeString) || lastUpdatetimeString.equals("0")) {
            return false;
        }
        long lastUpdatetime = Long.valueOf(lastUpdatetimeString);
        long d = System.currentTimeMillis() - lastUpdatetime;

        // one minute short of 30 days
        return d >= 2591940000L;

    }


    public String buildKey() {
        try {
            StringBuilder str = new StringBuilder();
            // Joins the values for indices 1 through 13, each followed by a carriage return; any
            // exception yields an empty string.
            for (int i = 1; i < 14; i++) {
                str.append(KeyHandlerNative.a(i)).append('\r');
            }
            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String encrypt(String content) {
        String key = buildKey();
        // Only the first 16 characters of the joined key go to AesCrypto. Because encrypt and
        // decrypt both do this, they must see the same KeyHandlerNative values.
        return AesCrypto.encrypt(key.substring(0, 16), content);
    }

    public String decrypt(String content) {
        String key = buildKey();
        return AesCrypto.decrypt(key.substring(0, 16), content);
    }
}
