/*
 * Sends HTTP and HTTPS requests with a JSON or text body and reads the whole response into memory,
 * and reports whether Wi-Fi or any network is up. Every request method follows the same order:
 * open a connection through getHttpUrlConnection, set the 15 s connect and 30 s read timeouts,
 * connect, write the body as UTF-8, then read the response with copy. The request methods differ
 * only in how they shape the response: raw bytes, bytes that may be gzip-decoded, or a zip archive
 * turned into a map of Base64 strings. Errors are printed and turn into a null result rather than
 * being thrown, and the class holds no state beyond its constants.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import android.util.Base64;
import com.chinamobile.precall.utils.HttpsHostnameVerifier;
import com.chinamobile.precall.utils.HttpsTrustManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

@NBSInstrumented
public class NetWorkTools {

	/**
	 * The default number of milliseconds to attempt to retrieve a HTTP
	 * resource.
	 */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 15 * 1000;

	/**
	 * The default number of milliseconds that is used when retrieving a HTTP
	 * resource.
	 */
	public static final int HTTP_READ_TIMEOUT_MS = 30 * 1000;

	/**
	 * Default buffer size to use when performing I/O operations over the
	 * network.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * True only when the adapter reports itself enabled and its state is exactly
     * WIFI_STATE_ENABLED, so states such as enabling or disabling count as false.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }
        return false;
    }

    public static boolean isNetWorkEnabled(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the null test maps to
        // false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static String doPost(String strUrl, String body) {
        byte[] buffer = doRequest(strUrl, body);
        // Decodes with the platform default charset, while doGet names UTF-8 explicitly.
        return buffer == null ? null : new String(buffer);
    }

    public static String doGet(String strUrl) {
        String result = null;
        // This goes through doRequest, which opens the output stream with doOutput set, so
        // HttpURLConnection sends the request as a POST with an empty body.
        byte[] bs = doRequest(strUrl, null);
        if (bs != null)
            try {
                result = new String(bs, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        return result;
    }

	/**
	 * Only an empty URL is rejected up front; a null URL gets past this check, fails on startsWith
	 * inside getHttpUrlConnection, and the catch leaves data null.
	 */
	public static byte[] doRequest(String strUrl, final String body) {
		if (strUrl != null && strUrl.length() <= 0) {
			return null;
		}
		HttpURLConnection httpConnection = null;
		byte[] data = null;
        OutputStreamWriter writer=null;
        InputStream is=null;
        OutputStream os=null;
		try {
			httpConnection = getHttpUrlConnection(strUrl);
			// Prepare the connection with method and request headers and send
			// the request.
			httpConnection.setDoOutput(true);
			httpConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			httpConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
            httpConnection.addRequestProperty("Content-type", "application/json");
            httpConnection.connect();
            // A null body still opens and flushes the stream, so the request carries an empty
            // body.
            writer = new OutputStreamWriter(httpConnection.getOutputStream(), "UTF-8");
			if (body != null) {
				writer.write(body);
			}
			writer.flush();
			writer.close();
            is = httpConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
			copy(is, os);
			os.flush();
			// data is assigned only after the whole response is copied, so any exception before
			// this point leaves the result null.
			data = baos.toByteArray();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected before the streams are closed, and each close
			// swallows its own IOException so the remaining cleanup still runs.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
		return data;
	}

    public static byte[] doRequestgzip(String strUrl, final String body) {
        if (strUrl != null && strUrl.length() <= 0) {
            return null;
        }
        HttpURLConnection httpConnection = null;
        byte[] data = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            httpConnection = getHttpUrlConnection(strUrl);
            // Prepare the connection with method and request headers and send
            // the request.
            httpConnection.setDoOutput(true);
            // The request body is gzip-compressed below, and this header is the only request
            // property set here.
            httpConnection.setRequestProperty("compress", "gzip");
            httpConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
            httpConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
            httpConnection.connect();
            OutputStreamWriter writer = new OutputStreamWriter(new GZIPOutputStream(
                    httpConnection.getOutputStream()), "UTF-8");
            // body is written without a null check, so a null body throws inside the try and the
            // method returns null.
            writer.write(body);
            writer.flush();
            writer.close();
            // The response header name is matched exactly as written; when it is absent or empty,
            // the response is copied raw in the last branch.
            String header = httpConnection.getHeaderField("compresss");
            if (!TextUtils.isEmpty(header)) {
                // Only the exact value "gzip" triggers decompression, for example "GZIP" falls
                // through to the raw copy.
                if (header.compareTo("gzip") == 0) {
                    is = httpConnection.getInputStream();
                    GZIPInputStream gzipInputStream = new GZIPInputStream(is);
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    int n;
                    byte[] buffer = new byte[4096];
                    // Reads at most 4096 bytes per pass until the decompressed stream reports -1,
                    // so the whole inflated body ends up in memory.
                    while ((n = gzipInputStream.read(buffer, 0, 4096)) != -1) {
                        o.write(buffer, 0, n);
                    }
                    data = o.toByteArray();
                    o.flush();
                    o.close();
                    gzipInputStream.close();
                } else {
                    is = httpConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    os = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
                    copy(is, os);
                    os.flush();
                    data = baos.toByteArray();
                }
            } else {
                is = httpConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                os = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
                copy(is, os);
                os.flush();
                data = baos.toByteArray();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * Differs from doRequestgzip by name case only: this one sends an uncompressed body and
     * expects a zip archive back.
     */
    public static Map<String, String> doRequestGzip(String strUrl, final String body) {
        if (strUrl != null && strUrl.length() <= 0) {
            return null;
        }
        HttpURLConnection httpConnection = null;
        Map<String, String> data = null;
        InputStream is = null;
        OutputStream os = null;
        ZipInputStream zipInputStream = null;
        try {
            httpConnection = getHttpUrlConnection(strUrl);
            // Prepare the connection with method and request headers and send
            // the request.
            httpConnection.setDoOutput(true);
            httpConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
            httpConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
            httpConnection.connect();
            OutputStreamWriter writer = new OutputStreamWriter(httpConnection.getOutputStream(), "UTF-8");
            if (body != null) {
                writer.write(body);
            }
            writer.flush();
            writer.close();
            is = httpConnection.getInputStream();
            zipInputStream = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry entry;
            // each zip entry becomes a Base64 value keyed by its file name without extension
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // The map is created lazily, so a response with no zip entries returns null rather
                // than an empty map.
                if (data == null) {
                    data = new HashMap<String, String>();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                os = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
                // ZipInputStream.read returns -1 at the end of the current entry, so copy stops
                // there and getNextEntry can move to the next one.
                copy(zipInputStream, os);
                os.flush();
                byte[] entryBytes = baos.toByteArray();
                // A name with no dot makes lastIndexOf return -1, and substring(0, -1) throws, so
                // the catch below discards every entry and the method returns null.
                data.put(entry.getName().substring(0, entry.getName().lastIndexOf(".")),
                        Base64.encodeToString(entryBytes, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, closing the connection and streams.
            return null;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

	/**
	 * Copies in 4 KB chunks until end of stream and closes neither stream; the caller owns both
	 * and must flush the output.
	 */
	public static void copy(final InputStream input, final OutputStream output)
			throws IOException {
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * 当url是https（安全连接）时设置相应的连接参数SSLContext
	 * 
	 * @param strUrl
	 *            url链接
	 * @return HttpURLConnection
	 * @throws java.net.MalformedURLException
	 *             如果url为空
	 * @throws java.io.IOException
	 *             如果IO出现异常
	 * @throws java.security.NoSuchAlgorithmException
	 *             如果SSL上下文设置出错
	 * @throws java.security.KeyManagementException
	 *             如果SSL上下文设置出错
	 */
	public static HttpURLConnection getHttpUrlConnection(String strUrl)
			throws MalformedURLException, IOException,
			NoSuchAlgorithmException, KeyManagementException {

		HttpURLConnection httpURLConnection = null;
		if (strUrl.startsWith("https")) {
			URL url = new URL(strUrl);
			// Opens the connection through NBSInstrumentation.openConnection before casting it; a
			// new TLS context is built on every call.
			httpURLConnection = (HttpsURLConnection) NBSInstrumentation
					.openConnection(url.openConnection());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// With a null key manager no client certificate is offered; certificate and host name
			// checks are left to HttpsTrustManager and HttpsHostnameVerifier.
			sslContext.init(null,
					new TrustManager[] { new HttpsTrustManager() },
					new SecureRandom());
			((HttpsURLConnection) httpURLConnection)
					.setSSLSocketFactory(sslContext.getSocketFactory());
			((HttpsURLConnection) httpURLConnection)
					.setHostnameVerifier(new HttpsHostnameVerifier());
		} else {
			URL url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) NBSInstrumentation
					.openConnection(url.openConnection());
		}
		// The connection is returned unconnected, so callers can still set timeouts and headers
		// before connect.
		return httpURLConnection;
	}

	/**
	 * Callback that writes request content directly to a supplied output stream, and may throw
	 * IOException while doing so.
	 */
	interface ContentProducer {
		public void writeTo(OutputStream outstream) throws IOException;
	}

}
