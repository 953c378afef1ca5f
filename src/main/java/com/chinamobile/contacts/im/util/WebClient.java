/*
 * Sends HTTP POST requests and returns the response as trimmed text, as raw bytes, or through
 * Apache HttpClient for a POST with no body. Every path uses 15-second connect and read timeouts
 * and reads the body only on status 200. Otherwise the text methods return ERROR and the byte
 * method returns null. Network and I/O failures propagate as exceptions instead of producing
 * ERROR. The private constructor leaves the class with static methods only.
 */
package com.chinamobile.contacts.im.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WebClient {
	
	private static final int CONNECTION_TIME_OUT = 15000;
	private static final int READ_TIME_OUT = 15000;
	private static final String ERROR = "error";
	
	private WebClient() {
	}
	
	/**
	 * Returns a connected POST connection with output enabled. Callers write the request body
	 * before calling getResponseCode.
	 */
	private static HttpURLConnection getConnection(String url) throws Exception{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "GB2312");
		conn.setRequestProperty("content-type", "text/html");
		// The connection opens here, so connect failures are thrown from getConnection itself.
		conn.connect();
		return conn;
	}
	
	/**
	 * Builds a new client on each call, with the same connect and socket-read timeouts as the
	 * HttpURLConnection path.
	 */
	private static HttpClient getHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
			
		HttpConnectionParams.setSoTimeout(httpParameters, READ_TIME_OUT);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		return httpclient;
	}

	/**
	 * 以POST请求返回请求结果,请求出错时返回 error
	 * @return
	 * @throws Exception 
	 */
	public static String httpRequest(String url) throws Exception {
		String result = ERROR;
		HttpPost request = new HttpPost(url);
		
		HttpClient httpClient = getHttpClient();
		
		HttpResponse response = httpClient.execute(request);

		// Any status other than 200 leaves result as ERROR, and that response's body is not read.
		if(response.getStatusLine().getStatusCode() == 200){
			result = EntityUtils.toString(response.getEntity());
		}
		return result;
	}

	public static String postData(String url, String data) throws Exception {
		OutputStreamWriter out = null;
		String result = ERROR;
		HttpURLConnection conn = getConnection(url);
		out = new OutputStreamWriter(conn.getOutputStream());
		// The writer encodes with the platform default charset.
		out.write(data); // post提交
		out.flush();
		out.close();
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			StringBuffer resultStr = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a newline appended, including the last one. The trim on return
				// removes the trailing one, so the lines "a" and "b" yield "a\nb".
				resultStr.append(line + "\n");
			}
			result = resultStr.toString();
			resultStr.setLength(0);
			inputStream.close();
		}
		conn.disconnect();
		// The trim also strips any leading or trailing whitespace that belongs to the body itself.
		return result.trim();
	}

	public static byte[] postDataReturnByte(String url, String data)
			throws Exception {
		PrintWriter out = null;
		// Stays null for any status other than 200.
		byte[] result = null;
		HttpURLConnection conn = getConnection(url);
		out = new PrintWriter(conn.getOutputStream());
		out.print(data); // post提交
		out.flush();
		out.close();

		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies the stream in 1024-byte chunks until read returns -1. For example, a
			// 2500-byte body takes reads of 1024, 1024 and 452 bytes.
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			result = baos.toByteArray();
			inputStream.close();
		}

		conn.disconnect();
		return result;
	}
}
