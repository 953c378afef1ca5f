package com.cmic.sso.sdk.authn;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that a TokenListener receives from the values the login flow gathered.
 */
public class ResultBuilder {

    public static JSONObject build(String resultCode, String desc, Bundle bundle, JSONObject msgObj) {
        JSONObject ret = msgObj == null ? new JSONObject() : msgObj;
        try {
            ret.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(desc) || !ret.has("resultDesc")) {
                ret.put("resultDesc", desc);
            }
            if (bundle != null) {
                ret.put("traceId", bundle.getString("traceId", ""));
                putIfSet(ret, bundle, "token");
                putIfSet(ret, bundle, "openId");
                putIfSet(ret, bundle, "securityphone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** The result of a login that got a token: token, openId, auth type and its description. */
    public static JSONObject build(Bundle bundle) {
        JSONObject ret = new JSONObject();
        try {
            String authType = bundle.getString("authtype", "");
            ret.put("authType", authType);
            ret.put("authTypeDes", describe(authType));
            ret.put("openId", bundle.getString("openId", ""));
            ret.put("token", bundle.getString("token", ""));
            ret.put("securityphone", bundle.getString("securityphone", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static void putIfSet(JSONObject ret, Bundle bundle, String key) throws JSONException {
        String v = bundle.getString(key);
        if (!TextUtils.isEmpty(v) && !ret.has(key)) {
            ret.put(key, v);
        }
    }

    private static String describe(String authType) {
        if ("2".equals(authType)) {
            return "短信验证码";
        } else if ("3".equals(authType)) {
            return "网关鉴权";
        } else if ("5".equals(authType)) {
            return "SIM卡认证";
        }
        return "其他";
    }
}
