package com.zentezo.strangecallssdk.network;

import android.content.Context;

import com.zentezo.strangecallssdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP(S) client of the SDK: opens connections and posts JSON bodies. */
public class HttpClient2 {
    private static final String TAG = "HttpClient2";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 40000;

    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Posts body to url and returns the response text; json sets the JSON content type. Throws
     * IOException when the server cannot be reached or answers with an error status.
     */
    public String post(Context context, String url, String body, boolean json) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", json
                    ? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            String response = read(connection.getInputStream());
            LogUtil.info(TAG, "response:" + response);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
