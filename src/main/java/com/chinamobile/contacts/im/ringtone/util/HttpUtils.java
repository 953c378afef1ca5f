package com.chinamobile.contacts.im.ringtone.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Minimal HttpURLConnection helpers. Every failure is swallowed and returned as null.
 */
public class HttpUtils {

	public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;
	private static final int IO_BUFFER_SIZE = 4096;

	public static String doPost(String uri, String requestString) {
		byte[] data = doRequest(uri, requestString);
		// Decodes the response with the platform default charset, while the request body is sent
		// as UTF-8.
		if (data == null)
			return null;
		else
			return new String(data);
	}

	/**
	 * 执行不带请求数据的请求
	 * 
	 * @param uri
	 * @return
	 */
	public static String doGet(String uri) {
		byte[] data = doRequest(uri, null);
		if (data != null) {
			return new String(data);
		}
		return null;
	}

	/**
	 * 执行网络请求
	 * 
	 * @param uri
	 *        请求地址
	 * @param requestString
	 *        请求发送的数据，可为null
	 * @return
	 */
	public static byte[] doRequest(String uri, String requestString) {
		// An empty uri returns null. A null uri passes this check and then fails inside URL, which
		// also returns null.
		if (uri != null && uri.length() <= 0) {
			return null;
		}
		try {
			URL url = new URL(uri);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			connection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			connection.connect();
			try {
				// The output stream is always opened and closed, even when there is no body,
				// because setDoOutput(true) makes every call a POST.
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
				if (requestString != null) {
					out.write(requestString);
				}
				out.flush();
				out.close();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				OutputStream outputStream = new BufferedOutputStream(arrayOutputStream, IO_BUFFER_SIZE);
				// The whole response is held in memory, so it is only suitable for small replies.
				copy(in, outputStream);
				outputStream.flush();
				return arrayOutputStream.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.fillInStackTrace();
		} catch (IOException e) {
			e.fillInStackTrace();
		}
		return null;
	}

	/**
	 * Copies all of the bytes from an {@link InputStream} to an {@link OutputStream}.
	 * 
	 * @param from the input stream to read from
	 * @param to the output stream to write to
	 * @throws IOException if an I/O error occurs
	 */
	public static void copy(InputStream from, OutputStream to) throws IOException {
		byte[] buf = new byte[IO_BUFFER_SIZE];
		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
		}
	}

	/**
	 * Callback interface for writing content
	 */
	interface ContentProducer {

		/**
		 * Writes the entity content out to the output stream.
		 * 
		 * @param outputStream the output stream to write entity content to
		 * @throws IOException if an I/O error occurs
		 */
		public void writeTo(OutputStream outputStream) throws IOException;
	}
}
