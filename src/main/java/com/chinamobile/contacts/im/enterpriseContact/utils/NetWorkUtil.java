/*
 * Android network helpers. They check for an active connection, Wi-Fi state and a cmwap APN, and
 * do blocking HTTP POST, GET and image download with HttpURLConnection. doPost and doGet open a
 * connection through getURLConnection, read the whole body into memory with copy, and return it as
 * a String. They return null on an empty URL or any exception. downloadAvatar decodes the response
 * as a Bitmap and re-encodes it as JPEG bytes. These calls can block up to their timeouts and must
 * run off the main thread.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.entity.ContentProducer;

public class NetWorkUtil {
    /* 网络模块相应 */
    public static final int HTTP_REQUEST_TIMEOUT_MS = 60 * 1000;
    // 网络APN上网
    private static final String PREFER_APN_URI = "content://telephony/carriers/preferapn";
    /**
     * A 4 KiB chunk size, used by copy and by the BufferedOutputStream in doPost and doGet.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * Copies in chunks of up to IO_BUFFER_SIZE until end of stream. Neither stream is flushed or
     * closed here, so the caller owns both.
     */
    public static void copy(
            InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(b)) != -1) {
            outputStream.write(b, 0, read);
        }
    }

    /**
     * Needs the ACCESS_NETWORK_STATE permission. With no active network, info is null and the
     * result is false.
     */
    public static boolean isNetWorkEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // 网络可用
            return true;
        } else {
            return false;
        }

    }

    /***
     * 检查APN
     */
    public static String getCurrentDataConn(Context ctx) {
        // Reads the apn column of the preferred APN row. The result is "" when the query gives no
        // cursor or no row.
        Cursor c = ctx.getContentResolver().query(Uri.parse(PREFER_APN_URI),
                new String[]{"apn"},
                null, null, null);
        String apnSite = "";
        if (null != c) {
            if (c.moveToNext()) {
                try {
                    apnSite = c.getString(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally
                {
                    c.close();
                }
            }
        }
        return apnSite;
    }

    /**
     * 判断Wifi是否打开
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);
        // Both checks must pass, so a Wi-Fi radio that is still turning on counts as off.
        if (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }
        return false;
    }

    /**
     * True only on an active network that is not Wi-Fi and whose preferred APN is "cmwap", trimmed
     * and ignoring case. No active network gives false.
     */
    public static boolean isCmwap(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                String currentDataConn = getCurrentDataConn(context);
                if (currentDataConn != null && currentDataConn.trim().equalsIgnoreCase("cmwap")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null if the URL is malformed or opening fails. The returned connection is not yet
     * connected, and the context is not used.
     */
    public static URLConnection getURLConnection(Context context, String url) {
        URLConnection urlConn = null;
        try {
            URL myURL = new URL(url);
            urlConn = myURL.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlConn;
    }

    /**
     * params[0] is the URL and params[1], if present, is the body sent as UTF-8; without it an
     * empty body is posted. The result is the response body, or null on an empty URL, an empty
     * params array, an HTTP error status (getInputStream throws), or any other exception.
     */
    public static String doPost(final Context context, final String... params) {
        HttpURLConnection conn = null;
        try {
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            // A null from getURLConnection fails on the next call with a NullPointerException,
            // which the outer catch turns into a null result.
            conn = (HttpURLConnection) getURLConnection(context, params[0]);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS); // 设置连接超时
            conn.setReadTimeout(60000); // 设置从主机读取数据的超时

            conn.connect();
            // ContentProducer from the Apache HTTP classes serves only as a callback that writes
            // the body. The writer is flushed but not closed, so the stream stays with the
            // connection.
            ContentProducer contentProducer = new ContentProducer() {
                @Override
                public void writeTo(OutputStream outstream) throws IOException {
                    Writer writer = new OutputStreamWriter(outstream, "UTF-8");
                    if (params.length > 1) {
                        writer.write(params[1]);
                    }
                    writer.flush();
                }

            };
            final ByteArrayOutputStream out;
            InputStream in = null;
            BufferedOutputStream bos = null;

            try {
                contentProducer.writeTo(conn.getOutputStream());
                in = conn.getInputStream();
                out = new ByteArrayOutputStream();
                bos = new BufferedOutputStream(out, IO_BUFFER_SIZE);

                copy(in, bos);
                bos.flush();
                out.toByteArray();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                return new String(out.toByteArray());
            } finally {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Same flow as doPost but with no request body. Only params[0] is used, and the method stays
     * at the HttpURLConnection default, GET.
     */
    public static String doGet(final Context context, final String... params) {

        HttpURLConnection conn = null;
        try {
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            conn = (HttpURLConnection) getURLConnection(context, params[0]);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS); // 设置连接超时
            conn.setReadTimeout(60000); // 设置从主机读取数据的超时
            conn.connect();
            final ByteArrayOutputStream out;
            InputStream in = null;
            BufferedOutputStream bos = null;

            try {
                in = conn.getInputStream();
                out = new ByteArrayOutputStream();
                bos = new BufferedOutputStream(out, IO_BUFFER_SIZE);

                copy(in, bos);
                bos.flush();
                out.toByteArray();
                return new String(out.toByteArray());
            } finally {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns the image re-encoded as JPEG at quality 95, or null on an empty URL or any failure.
     * If the body cannot be decoded, decodeStream returns null and bm.getWidth throws, so the
     * result is null as well.
     */
    public static byte[] downloadAvatar(final Context context, final String urlString) {
        HttpURLConnection conn = null;
        try {
            if (TextUtils.isEmpty(urlString)) {
                return null;
            }
            conn = (HttpURLConnection) getURLConnection(context, urlString);
            conn.connect();
            if (conn != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();

                Bitmap bm = BitmapFactory
                        .decodeStream(conn.getInputStream(), null, opt);

                // The initial capacity is width × height × 4, the size of an ARGB_8888 bitmap; for
                // example, 100 × 100 reserves 40 000 bytes.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(bm.getWidth() * bm.getHeight() * 4);
                bm.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                bos.flush();
                bos.close();
                // The decoded bitmap is recycled once its JPEG bytes are in bos, so only the byte
                // array is returned.
                bm.recycle();
                return bos.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
