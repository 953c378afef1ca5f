/*
 * Sends a UTF-8 body by POST and returns the whole response as bytes or a string; it also offers a
 * connectivity check. postBytes opens the connection through openConnection2, which for https URLs
 * installs a TLS context built on TrustAllCertManager and a hostname verifier. It then writes the
 * body, copies the reply into memory with copyStream, and disconnects in a finally block. Network
 * and I/O failures are printed and turned into a null result rather than thrown.
 */
package com.chinamobile.callview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@NBSInstrumented
public class HttpUtil {

    /**
     * Returns false when there is no active network or when the active one reports itself
     * unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null == info || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    public static String postString(String url, String reqString) {
        byte[] result = postBytes(url, reqString);
        // The reply is decoded with the platform default charset, not the UTF-8 used for the
        // request; a null from postBytes passes through as null.
        return result == null ? null : new String(result);
    }

    public static byte[] postBytes(String url, String reqString) {

            // An empty URL returns null at once. A null URL passes this check, fails inside
            // openConnection2, and is caught, so null is returned.
            if (null != url && url.length() <= 0) {
                return null;
            }
            HttpURLConnection connection = null;
            OutputStreamWriter writer = null;
            InputStream stream = null;
            OutputStream outstr = null;

            try {
                connection = openConnection2(url);
                connection.setDoOutput(true);
                // Allows 15 s to connect and 30 s to read; a timeout surfaces as an IOException
                // and yields null.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.connect();

                try {
                    writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");

                    // A null body still sends an empty POST, because the writer is flushed and
                    // closed either way.
                    if (reqString != null) {
                        writer.write(reqString);
                    }
                    writer.flush();
                    // Closing the writer finishes the request body before getInputStream reads the
                    // reply. An error status of 400 or above makes getInputStream throw
                    // IOException, so null is returned.
                    writer.close();

                    stream = connection.getInputStream();
                    ByteArrayOutputStream bytearr = new ByteArrayOutputStream();
                    outstr = new BufferedOutputStream(bytearr, 4096);

                    copyStream(stream, outstr);
                    // The flush moves bytes still held in the 4096-byte buffer into the array
                    // before toByteArray reads it.
                    outstr.flush();
                    return bytearr.toByteArray();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                    if (outstr != null) {
                        outstr.close();
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed here, which is
     * left to the caller.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        final int IO_BUFFER_SIZE = 4096;
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytesRead = 0;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public static HttpURLConnection openConnection2(String url) throws MalformedURLException, IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpURLConnection conn = null;
        // Only the lower-case prefix is checked, so a URL starting "HTTPS" takes the plain branch
        // without the custom socket factory or verifier.
        if (url.startsWith("https")){
            conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());

            // Builds a new TLS context on every call, with no key managers and TrustAllCertManager
            // as its only trust manager. The factory and the verifier set below apply to this
            // connection alone.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = { new TrustAllCertManager() };
            sslContext.init(null, tm, new SecureRandom());
            // 从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            ((HttpsURLConnection)conn).setSSLSocketFactory(ssf);
            ((HttpsURLConnection)conn).setHostnameVerifier(new AllowAllHostnameVerifier());
        }else{
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
        }
        return conn;
    }
}
