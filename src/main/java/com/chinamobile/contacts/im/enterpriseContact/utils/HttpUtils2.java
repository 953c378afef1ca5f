/*
 * Network helpers that check for an active or Wi-Fi connection, send a UTF-8 POST body and read
 * the whole response as a string, and ping a host. postRequest and pingHost return null or false
 * rather than throwing on I/O failure, and pingHost checks isNetworkAvailable first. copyStream is
 * the buffered read loop that postRequest uses to drain the response.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.output.stream.StreamWriter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

@NBSInstrumented
public class HttpUtils2 {
    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int count = inputStream.read(buffer);
            if (count == -1) {
                return;
            }
            outputStream.write(buffer, 0, count);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = null;
        try {
            // "connectivity" is the connectivity service key. Any exception here is logged and
            // reported as no network.
            info = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.info("gyptest", "isNetWorkEnabled e:" + e.getMessage());
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        boolean is_wifi = false;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI, and a null active network counts as not
            // Wi-Fi.
            if (info != null && info.getType() == 1) {
                is_wifi = true;
            }
            return is_wifi;
        } catch (Exception e) {
            Logger2.info("gyptest", "isWifi e:" + e.getMessage());
            return false;
        }
    }

    /**
     * params[0] is the URL and the optional params[1] is the body. An empty URL returns null, but
     * an empty params array throws before the try. Any failure while connecting, writing or
     * reading is printed and returns null, and the outer finally disconnects any opened
     * connection.
     */
    public static String postRequest(Context context, final String... params) {
        if (TextUtils.isEmpty(params[0])) {
            return null;
        }
        String result = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            conn = HttpUtils.openConnection(params[0]);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.connect();
            StreamWriter streamWriter = new StreamWriter() {
                @Override
                public void write(OutputStream outputStream) throws IOException {
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    if (params.length > 1) {
                        writer.write(params[1]);
                    }
                    writer.flush();
                }
            };
            try {
                streamWriter.write(conn.getOutputStream());
                inputStream = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                outputStream = new BufferedOutputStream(bos, 4096);
                copyStream(inputStream, outputStream);
                outputStream.flush();
                bos.toByteArray();
                // The response bytes are decoded with the platform default charset.
                result = new String(bos.toByteArray());
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean pingHost(Context context, String host) {
        String result;
        if (!isNetworkAvailable(context)) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            // When no host is given, a fixed public host is pinged instead.
            host = "www.baidu.com";
        }
        try {
            // Sends two echo requests with a 10-second deadline, and only exit status 0 counts as
            // success. Each caught exception is recorded as a label, which is logged before the
            // method returns false.
            if (Runtime.getRuntime().exec(new String[]{"ping", "-c", "2", "-w", "10", host}).waitFor() == 0) {
                result = "success";
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } catch (Exception e) {
            result = "Exception";
        } catch (Throwable th) {
            Logger2.info("gyptest", "ping result = " + ((String) null));
            throw th;
        }
        Logger2.info("gyptest", "ping result = " + result);
        return "success".equals(result);
    }
}
