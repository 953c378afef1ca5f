// Stand-in for the number-mark SDK's (HMT SDK, not served) client of its service, at the app's
// server setting (ServerUrls.BASE_URL + "/hmt"; its stand-in is server.hmt.HmtNumberServer).
package com.evrovan.hmt.sdk;

import com.evrovan.hmt.sdk.manager.HMTNumber;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The number-mark service on the network: look a number up, give or take back a mark, search
 * numbers and hints. JSON over HTTP POST to serverUrl + path; when it cannot be reached every call
 * answers "nothing" (null, false or an empty list).
 */
public class HmtServer {
    public static String serverUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/hmt";

    public HMTNumber query(String number) {
        JSONObject answer = post("/number/query", body("number", number));
        if (answer == null || answer.optString("mark").length() == 0) {
            return null;
        }
        return new HMTNumber(number, answer.optInt("type", HMTNumber.TYPE_MARKED), answer.optString("mark"),
                answer.optInt("count"));
    }

    public boolean uploadMark(String number, String mark) {
        JSONObject answer = post("/mark/upload", body("number", number, "mark", mark));
        return answer != null && answer.optBoolean("ok");
    }

    public boolean cancelMark(String number, String mark) {
        JSONObject answer = post("/mark/cancel", body("number", number, "mark", mark));
        return answer != null && answer.optBoolean("ok");
    }

    public ArrayList<String> getHint(String keyword, String region) {
        return list(post("/search/hint", body("keyword", keyword, "region", region)), "hints");
    }

    public ArrayList<String> search(String keyword, String region, double lat, double lng, int count) {
        JSONObject request = body("keyword", keyword, "region", region);
        try {
            request.put("lat", lat).put("lng", lng).put("count", count);
        } catch (Exception e) {
            return new ArrayList<String>();
        }
        return list(post("/search", request), "numbers");
    }

    private static JSONObject body(String... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            // keys are plain strings
        }
        return body;
    }

    private static ArrayList<String> list(JSONObject answer, String key) {
        ArrayList<String> items = new ArrayList<String>();
        JSONArray array = answer == null ? null : answer.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
        return items;
    }

    private static JSONObject post(String path, JSONObject request) {
        if (serverUrl == null || serverUrl.length() == 0 || request == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
