/*
 * Provides static helpers for connectivity checks and HTTP requests. doPost and doGet wrap
 * doRequest, which opens a connection through getHttpUrlConnection, optionally writes a UTF-8
 * body, and buffers the whole response with copy. doRequestgzip sends a gzip-compressed body and
 * inflates the reply only when a response header says gzip, while doRequestGzip reads the reply as
 * a zip archive and maps each entry to Base64 text. Each request method catches its exceptions,
 * prints the stack trace and returns null instead of throwing.
 */
package com.chinamobile.precall.utils;

import android.util.Base64;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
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
	 * 4096 bytes, used as the read buffer in copy and the gzip loop and as the
	 * BufferedOutputStream size.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * Connect timeout of 15000 ms; this and the read timeout below are set on every request
	 * method's connection.
	 */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 15 * 1000;
	public static final int HTTP_READ_TIMEOUT_MS = 30 * 1000;

	/**
	 * 获取wifi是否已打开
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Both checks must pass, so a radio that reports enabled while its state is still changing
		// yields false.
		return (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}

	/**
	 * 获取手机网络是否可用。
	 */
	public static boolean isNetWorkEnabled(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which yields false rather than an exception.
		return (info != null && info.isAvailable());
	}

	public static String doPost(String location, String body) {
		byte[] result = doRequest(location, body);

		// The response is decoded with the platform default charset, while the request body is
		// written as UTF-8.
		return result == null ? null : new String(result);
	}

	public static String doGet(String location) {

		byte[] result = doRequest(location, null);
		return result == null ? null : new String(result);
	}

	/**
	 * Returns the raw response bytes, or null for an empty location or any failure; a null body
	 * means no output stream is enabled and nothing is written.
	 */
	public static byte[] doRequest(String location, String body) {

		// Only an empty string returns here; a null location fails inside getHttpUrlConnection and
		// is caught below, so it also yields null.
		if (location != null && location.length() <= 0)
			return null;

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		byte[] result = null;
		try {

			conn = getHttpUrlConnection(location);

			// Enabling output must happen before connect, and it makes HttpURLConnection send a
			// POST instead of a GET.
			if (body != null)
				conn.setDoOutput(true);
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			conn.connect();

			try {

				if (body != null) {
					OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
					osw.write(body);

					osw.flush();
					// Closing the writer completes the request body before the response is
					// requested.
					osw.close();
				}

				in = conn.getInputStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
				copy(in, out);
				out.flush();
				// The flush above pushes bytes held in the BufferedOutputStream into baos; without
				// it the tail of the response would be missing.
				result = baos.toByteArray();

			} finally {
				// This runs even when reading throws, so the connection is released and the
				// exception still reaches the catches below.
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}

			return result;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Always sends the body gzip-compressed with a compress: gzip request header, and returns the
	 * response bytes, inflated when the reply is marked gzip.
	 */
	public static byte[] doRequestgzip(String location, String body) {

		if (location != null && location.length() <= 0)
			return null;

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		byte[] result = null;
		try {

			conn = getHttpUrlConnection(location);

			conn.setDoOutput(true);
			conn.setRequestProperty("compress", "gzip");
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			conn.connect();

			try {

				OutputStreamWriter osw = new OutputStreamWriter(new GZIPOutputStream(conn.getOutputStream()), "UTF-8");
				osw.write(body);

				osw.flush();
				// Closing the writer also finishes the GZIPOutputStream, writing the gzip trailer
				// before the response is read.
				osw.close();

				// The reply is inflated only when this header equals exactly gzip; otherwise the
				// raw bytes are copied the same way as in doRequest.
				String gz = conn.getHeaderField("compresss");

				if (!TextUtils.isEmpty(gz) && gz.compareTo("gzip") == 0) {
					in = conn.getInputStream();
					GZIPInputStream gzip = new GZIPInputStream(in);
					ByteArrayOutputStream fout = new ByteArrayOutputStream();
					byte[] buf = new byte[IO_BUFFER_SIZE];
					int len;
					while ((len = gzip.read(buf, 0, buf.length)) != -1) {
						fout.write(buf, 0, len);
					}

					// ByteArrayOutputStream holds no buffer of its own, so taking the bytes before
					// flush loses nothing.
					result = fout.toByteArray();

					fout.flush();
					fout.close();
					gzip.close();
				} else {
					in = conn.getInputStream();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					out = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
					copy(in, out);
					out.flush();
					result = baos.toByteArray();
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}

			return result;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Reads the response as a zip archive and returns a map from entry name without extension to
	 * the Base64 text of that entry's bytes; null when the archive has no entries or anything
	 * fails.
	 */
	public static Map<String, String> doRequestGzip(String location, String body) {

		if (location != null && location.length() <= 0)
			return null;

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		byte[] result = null;
		Map<String, String> resultMap = null;
		ZipInputStream zin = null;
		try {

			conn = getHttpUrlConnection(location);

			conn.setDoOutput(true);
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			conn.connect();

			try {

				OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
				if (body != null)
					osw.write(body);

				osw.flush();
				osw.close();

				in = conn.getInputStream();

				zin = new ZipInputStream(new BufferedInputStream(in));

				ZipEntry entry;

				// getNextEntry positions zin at the entry's data, so copy reads only until that
				// entry ends.
				while ((entry = zin.getNextEntry()) != null) {
					if (resultMap == null) {
						resultMap = new HashMap<String, String>();
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					out = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
					copy(zin, out);
					out.flush();
					result = baos.toByteArray();

					// entry name without its extension becomes the key
					int pos = entry.getName().lastIndexOf(".");
					// For example, data.json gives pos 4 and key data; a later entry with the same
					// key replaces the earlier one, and a name without a dot makes substring
					// throw, so the whole call returns null.
					resultMap.put(entry.getName().substring(0, pos), Base64.encodeToString(result, 2));

				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					in.close();
				}
				if (zin != null) {
					zin.close();
				}
				if (out != null) {
					out.close();
				}
			}

			return resultMap;

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

	}

	interface ContentProducer {
		public void writeTo(OutputStream outstream) throws IOException;
	}

	/**
	 * Copy the content of the input stream into the output stream, using a temporary byte array buffer whose size is
	 * defined by IO_BUFFER_SIZE.
	 * 
	 * @param in
	 *            The input stream to copy from.
	 * @param out
	 *            The output stream to copy to.
	 * @throws IOException
	 *             If any error occurs during the copy.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Each read fills up to 4096 bytes; the loop ends only at -1, and neither stream is closed
		// here, leaving that to the caller.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Opens a connection for the given location; https connections get the app's own trust manager and hostname
	 * verifier.
	 */
	public static HttpURLConnection getHttpUrlConnection(String location) throws MalformedURLException, IOException,
			NoSuchAlgorithmException, KeyManagementException {
		HttpURLConnection conn;
		// The test is case-sensitive, so only a lowercase https prefix gets the custom TLS setup
		// below.
		if (location.startsWith("https")) {

			conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(location).openConnection());
			SSLContext context = SSLContext.getInstance("TLS");
			// A fresh TLS context is built per call, with default key managers and an
			// HttpsTrustManager, and its socket factory is set on this connection only.
			context.init(null, new TrustManager[] { new HttpsTrustManager() }, new SecureRandom());

			((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
			((HttpsURLConnection) conn).setHostnameVerifier(new HttpsHostnameVerifier());
		} else {
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(location).openConnection());
		}
		return conn;
	}
}
