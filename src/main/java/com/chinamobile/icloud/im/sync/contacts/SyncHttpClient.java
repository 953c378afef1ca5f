/*
 * Static HTTP helper for the sync service. It holds endpoint URLs built from one base URL, posts
 * request bodies produced by a StreamWriter, and returns the response as bytes or as a UTF-8
 * string. It also offers hashing, token and image-download utilities. Every request variant goes
 * through doRequest, which opens an HTTP or HTTPS connection, registers a cancel callback on the
 * caller's dispatcher, writes the body and reads the whole response. The endpoint fields are
 * mutable statics shared by all callers, so setSyncUrl or setBaseUrl changes the URLs used by
 * later requests.
 */
package com.chinamobile.icloud.im.sync.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.JsonRequestBody;
import com.chinamobile.icloud.im.sync.output.stream.StreamWriter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

@NBSInstrumented
public final class SyncHttpClient {
    public static String baseUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/icloud/";
    public static String mcloudUrl = baseUrl + "mcloud/jsonrpc_api.php";
    public static String pimUrl = baseUrl + "pim/jsonrpc_api.php";
    private static String mcloudSyncUrl = baseUrl + "mcloud/jsonrpc_api.php";
    private static String loginUri = baseUrl + "c/jsonrpc_api.php?%s";

    /**
     * Starts as the mcloud endpoint. Only setSyncUrl reassigns it; setBaseUrl leaves it alone.
     */
    private static String syncUrl = mcloudSyncUrl;
    /**
     * Captured once when the class loads, so later base URL changes do not affect it.
     */
    public static final String defaultPimUrl = pimUrl;

    /**
     * Stores the full URL as the sync endpoint and also derives every other endpoint from its
     * scheme and host.
     */
    public static void setSyncUrl(String url) {
        syncUrl = url;
        Log.e("ContactManager:", "setSyncUrl url: " + syncUrl);
        setBaseUrl(url);
    }

    public static void setBaseUrl(String url) {
        if (url == null) {
            return;
        }
        int idx = url.indexOf("/", 9);
        if (idx != -1) {
            baseUrl = url.substring(0, idx + 1);
        } else {
            baseUrl = url;
        }
        mcloudUrl = baseUrl + "mcloud/jsonrpc_api.php";
        pimUrl = baseUrl + "pim/jsonrpc_api.php";
        loginUri = baseUrl + "c/jsonrpc_api.php?%s";
        mcloudSyncUrl = baseUrl + "mcloud/jsonrpc_api.php";
        Log.e("ContactManager:", "setSyncUrl BASE_URL_MCLOUD: " + mcloudUrl);
        Log.e("ContactManager:", "setSyncUrl LOGIN_URI: " + loginUri);
        Log.e("ContactManager:", "setSyncUrl BASE_URL_PIM: " + pimUrl);
        Log.e("ContactManager:", "setSyncUrl SYNC_URL_1: " + mcloudSyncUrl);
    }

    public static String getSyncUrl() {
        return syncUrl;
    }

    public static String getPimUrl() {
        return pimUrl;
    }

    /**
     * Swallows every exception and returns null, so null means either a failure or no response
     * bytes.
     */
    public static String requestString(Context context, String url, CallbackDispatcher callbacks, final StreamWriter requestWriter,
                                       boolean compress) {
        String result = null;
        try {
            byte[] bs = requestBytes(context, url, callbacks, requestWriter, compress);
            if (bs != null) {
                result = new String(bs, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a literal string in the platform default charset, uncompressed. The fresh dispatcher
     * is never dispatched, so this request cannot be cancelled from outside.
     */
    public static String requestStringWithBody(Context context, String url, final String body) {
        CallbackDispatcher callbacks = new CallbackDispatcher();
        String result = null;
        try {
            byte[] bs = requestBytes(context, url, callbacks, new StreamWriter() {
                @Override
                public void write(OutputStream out) throws IOException {
                    // The writer closes the output stream itself; doRequest closes it again in its
                    // finally block.
                    out.write(body.getBytes());
                    out.flush();
                    out.close();
                }
            }, false);
            if (bs != null) {
                result = new String(bs, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compression follows the JsonRequestBody's own flag; any other writer is sent uncompressed.
     * Unlike requestString, errors propagate to the caller.
     */
    public static String requestStringAuto(Context context, String url, CallbackDispatcher callbacks,
                                           StreamWriter requestWriter) throws IOException, Exception {
        boolean compress = false;

        if (requestWriter instanceof JsonRequestBody) {
            compress = ((JsonRequestBody) requestWriter).isCompressed();
        }

        byte[] bs = requestBytes(context, url, callbacks, requestWriter, compress);
        if (bs != null) {
            return new String(bs, "UTF-8");
        }
        return null;
    }

    public static byte[] requestBytes(Context context, String url, CallbackDispatcher callbacks,
                                      StreamWriter requestWriter, boolean compress) throws IOException, Exception {
        return doRequest(context, url, callbacks, requestWriter, compress, null);
    }

    /**
     * Copies in 4 KB chunks until end of stream and leaves both streams open for the caller to
     * close.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Decodes the downloaded image and re-encodes it as JPEG at quality 95. If the body is not a
     * decodable image, decodeStream yields null and the resulting exception is reported to
     * ContactSyncManager, then null is returned.
     */
    public static byte[] downloadJpeg(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)
                    .openConnection()));
            connection.connect();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream inputStream = connection.getInputStream();
                Bitmap map = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, options);
                // Initial capacity is the raw ARGB size, for example 100x100 pixels gives 40000
                // bytes; the stream grows if needed.
                ByteArrayOutputStream os = new ByteArrayOutputStream(map.getWidth() * map.getHeight() * 4);
                map.compress(Bitmap.CompressFormat.JPEG, 95, os);
                os.flush();
                os.close();
                map.recycle();

                return os.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            ContactSyncManager.getInstance().notifyError(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Concatenates val signed random ints in decimal, so the length varies and minus signs can
     * appear. Zero or a negative val gives "".
     */
    public static String randomToken(int val) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < val; i++) {
            sb.append(random.nextInt());
        }
        return sb.toString();
    }

    /**
     * Returns "" for null or empty input and also when MD5 is unavailable.
     */
    public static String md5Hex(String val) {
        if (TextUtils.isEmpty(val)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = val.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            // Keeps only the low 8 bits of each char, so for example "é" (U+00E9) hashes as byte
            // 0xE9, and characters above U+00FF lose their high bits.
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask turns a signed byte into 0..255 and the zero pad keeps two digits per byte,
            // so 0x0A prints as "0a" and the result is always 32 hex chars.
            int val1 = ((int) md5Bytes[i]) & 0xff;
            if (val1 < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val1));
        }
        return hexValue.toString();
    }

    /**
     * Hashes val in the platform default charset and returns 40 hex chars. Unlike md5Hex there is
     * no empty-input guard, and a null val throws.
     */
    public static String sha1Hex(String val) {

        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        sha.update(val.getBytes());
        byte[] digest = sha.digest();

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int val1 = ((int) digest[i]) & 0xff;
            if (val1 < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val1));
        }
        return hexValue.toString();

    }

    /**
     * Returns null if the URL is malformed or the connection cannot be opened.
     */
    public static URLConnection openUrlConnection(Context context, String url) {
        URLConnection connect = null;

        try {
            connect = NBSInstrumentation.openConnection((new URL(url)).openConnection());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connect;
    }

    public static String getMcloudUrl() {
        return mcloudUrl;
    }

    /**
     * Shared request path: a POST with fixed headers plus any extra headerMap entries and 60 s
     * connect and read timeouts. It returns the whole response body as bytes, gunzipped when the
     * server flags it. Errors propagate to the caller after the streams are closed, the callback
     * is removed and the connection is disconnected.
     */
    public static byte[] doRequest(Context context, String url, CallbackDispatcher callbacks, StreamWriter requestWriter,
                                   boolean compress, HashMap<String, String> headerMap) throws IOException, Exception {
        boolean zipResponse = false;
        InputStream responseIs = null;
        OutputStream requestOs = null;
        OutputStream os = null;
        final HttpURLConnection connection;
        // HTTPS connections get a TLS context built on TrustAllCertManager and the delegating
        // hostname verifier; other schemes use a plain connection.
        if (url.startsWith("https")) {
            URL url1 = new URL(url);
            connection = (HttpsURLConnection) NBSInstrumentation.openConnection(
                    url1.openConnection());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null,
                    new TrustManager[]{new TrustAllCertManager()},
                    new SecureRandom());
            ((HttpsURLConnection) connection).setSSLSocketFactory(
                    sslContext.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier());
        } else {
            connection = (HttpURLConnection) SyncHttpClient.openUrlConnection(context, url);
        }

        // When the caller dispatches, this disconnects on a separate thread so that I/O blocked in
        // this request is aborted; the caller's thread never blocks on disconnect.
        Callback callback = new Callback() {
            @Override
            public void call() {
                final HttpURLConnection connection1 = connection;
                if (connection1 != null) {
                    new java.lang.Thread(new Runnable() {
                        @Override
                        public void run() {
                            connection1.disconnect();
                        }
                    }).start();
                }
            }
        };
        // Two finally levels: the inner one closes streams, the outer one then unregisters the
        // callback and disconnects, in that order, even if closing throws.
        try {
            try {
                connection.setDoInput(true);// 允许输入流，即允许下载
                connection.setDoOutput(true);//允许输出流，即允许上传
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "GB2312");
                connection.setRequestProperty("content-type", "text/html");
                if (headerMap != null) {
                    for (String str : headerMap.keySet()) {
                        connection.setRequestProperty(str, headerMap.get(str));
                    }
                }
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);

                // Asks the server for a gzip response by sending the custom Compress request
                // header.
                if (compress) {
                    connection.setRequestProperty("Compress", "gzip");
                }

                connection.connect();

                // Registered only after connect succeeds, so an earlier failure leaves nothing to
                // cancel.
                callbacks.addCallback(callback);
                requestOs = connection.getOutputStream();
                if (requestWriter != null) {
                    requestWriter.write(requestOs);

                    // A JsonRequestBody is closed right after it writes, before the response is
                    // read.
                    if (requestWriter instanceof JsonRequestBody) {
                        JsonRequestBody requestBody = (JsonRequestBody) requestWriter;
                        requestBody.close();
                    }
                }

                // Reading the input stream completes the request; an HTTP error status throws
                // here.
                responseIs = connection.getInputStream();

                connection.getResponseCode();

                // The response is treated as gzip only when this response header equals "gzip"
                // exactly.
                String zip = connection.getHeaderField("Compresss");
                if (zip != null && zip.equals("gzip")) {
                    Log.e("ContactManager", "Compress:" + zip);
                    zipResponse = true;
                }

                byte[] bs = null;
                if (zipResponse && responseIs != null) {
                    GZIPInputStream is = new GZIPInputStream(new BufferedInputStream(responseIs));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    os = new BufferedOutputStream(baos, 1024 * 4);

                    copyStream(is, os);
                    os.flush();
                    bs = baos.toByteArray();

                    is.close();
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    os = new BufferedOutputStream(baos, 1024 * 4);

                    copyStream(responseIs, os);

                    os.flush();
                    bs = baos.toByteArray();
                    os.close();
                }
                // Empty body gives a zero-length array, never null.
                return bs;
            } finally {
                if (responseIs != null)
                    responseIs.close();
                if (os != null)
                    os.close();
                if (requestOs != null)
                    requestOs.close();
            }
        } finally {
            if (callback != null)
                callbacks.removeCallback(callback);
            if (connection != null)
                connection.disconnect();
        }
    }
}
