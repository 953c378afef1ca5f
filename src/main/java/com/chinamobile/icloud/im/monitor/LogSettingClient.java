package com.chinamobile.icloud.im.monitor;

import com.chinamobile.icloud.im.monitor.signing.ParamSigner;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the log-setting service whether this account's sync monitor logs are wanted: the reply's
 * "result" holds type (1 for a white-listed account), account and uploadFrequency (minutes, 0 for
 * none). The request is a signed form post of session and from.
 */
public class LogSettingClient {

    /** Where the setting is fetched instead of the URL the sync engine names (tests, local runs). */
    public static String overrideUrl;

    /** params: session, from. Returns the result object, or null on any failure. */
    public static JSONObject fetchSetting(String url, String[] params) {
        HttpURLConnection conn = null;
        try {
            Map<String, Object> form = new HashMap<String, Object>();
            form.put("session", params.length > 0 && params[0] != null ? params[0] : "");
            form.put("from", params.length > 1 && params[1] != null ? params[1] : "");
            form.put("sign", ParamSigner.sign(form));
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> e : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(overrideUrl != null ? overrideUrl : url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return new JSONObject(buf.toString("UTF-8")).optJSONObject("result");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
