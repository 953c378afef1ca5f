package com.cmic.sso.sdk.network.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.util.CryptoUtils;
import com.cmic.sso.sdk.util.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The quick-login server's endpoints. Each request POSTs the request's values as JSON to
 * SdkConfig.serverUrl + endpoint and answers with the JSON's resultCode and desc. Without a
 * server setting, or when the server cannot be reached, the answer is NETWORK_ERROR.
 */
public class AuthHttpClient {
    public static final String NETWORK_ERROR = "-1";
    private static AuthHttpClient instance;
    private final Context context;

    public AuthHttpClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHttpClient(context);
        }
        return instance;
    }

    public void requestConfig(Bundle cfg, String simState, HttpCallback cb) {
        cfg.putString("simstate", simState);
        post("config", cfg, cb);
    }

    public void requestAppInfo(Bundle cfg, HttpCallback cb) {
        post("appinfo", cfg, cb);
    }

    public void requestPhoneNumber(Context context, Bundle cfg, HttpCallback cb) {
        post("phonenumber", cfg, cb);
    }

    public void requestAuth(Bundle cfg, HttpCallback cb) {
        post("auth", cfg, cb);
    }

    public void requestSmsCode(Context context, Bundle cfg, HttpCallback cb) {
        post("smscode", cfg, cb);
    }

    /** Asks for a SIM-login ticket; the answer's stid is encrypted with the session key kept as "aesKey". */
    public void requestStid(Bundle cfg, HttpCallback cb) {
        byte[] key = CryptoUtils.getInstance(context).getAesKey();
        cfg.putByteArray("aesKey", key);
        cfg.putString("enckey", Base64.encodeToString(key, Base64.NO_WRAP));
        post("stid", cfg, cb);
    }

    public void requestStidResult(Bundle cfg, HttpCallback cb) {
        post("stidresult", cfg, cb);
    }

    public void requestUpdateKs(Bundle cfg, HttpCallback cb) {
        post("updateks", cfg, cb);
    }

    public void uploadLog(JSONObject report, Bundle cfg, HttpCallback cb) {
        send("log", report, cfg, cb);
    }

    private void post(String endpoint, Bundle cfg, HttpCallback cb) {
        JSONObject body = new JSONObject();
        for (String key : cfg.keySet()) {
            Object v = cfg.get(key);
            if (!"operation_log".equals(key) && (v instanceof String || v instanceof Number || v instanceof Boolean)) {
                try {
                    body.put(key, v);
                } catch (Exception e) {
                    // key not representable
                }
            }
        }
        send(endpoint, body, cfg, cb);
    }

    private void send(String endpoint, JSONObject body, Bundle cfg, HttpCallback cb) {
        long start = System.currentTimeMillis();
        JSONObject result;
        try {
            result = new JSONObject(exchange(endpoint, body.toString()));
        } catch (Exception e) {
            Logger2.logError("AuthHttpClient", endpoint + " failed: " + e, cfg);
            result = new JSONObject();
            try {
                result.put("resultCode", NETWORK_ERROR);
                result.put("desc", "网络请求失败");
            } catch (Exception ignored) {
                // fixed keys
            }
        }
        try {
            result.put("interfaceCode", endpoint + ":");
            result.put("interfaceElasped", (System.currentTimeMillis() - start) + ";");
        } catch (Exception ignored) {
            // fixed keys
        }
        cb.onResult(result.optString("resultCode"), result.optString("desc"), result);
    }

    private String exchange(String endpoint, String body) throws Exception {
        if (TextUtils.isEmpty(SdkConfig.serverUrl)) {
            throw new IllegalStateException("no quick-login server set");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.serverUrl + endpoint).openConnection();
        try {
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
