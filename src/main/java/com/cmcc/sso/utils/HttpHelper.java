/*
 * Performs blocking HTTP GET requests through the Apache client and reads the latest package's
 * download address from the version query response.
 */
package com.cmcc.sso.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpHelper {

	/**
	 * Returns an empty string unless the server answers 200 with JSON holding apkUrl; IO and
	 * protocol failures are printed and also give an empty string.
	 */
	public static String fetchLatestApkUrl() {
		String result = "";
		try {
			HttpGet getRequest = new HttpGet(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/sso/client/queryVersion");
			HttpResponse resp = executeGet(getRequest);
			if (resp != null
					&& HttpURLConnection.HTTP_OK == resp.getStatusLine()
							.getStatusCode()) {
				String data = EntityUtils.toString(resp.getEntity());
				result = parseApkUrl(data);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String parseApkUrl(final String data) {
		String apkUrl = "";
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				apkUrl = json.optString("apkUrl");
			} catch (Exception e) {
			}
		}
		return apkUrl;
	}

	public static HttpResponse executeGet(HttpGet get) throws IOException {
		HttpParams httpParams = new BasicHttpParams();

		// Redirects are turned off, so a 3xx answer comes back as the response itself, and callers
		// checking for 200 treat it as a failure.
		HttpClientParams.setRedirecting(httpParams, false);
		// A new client is built on every call; the timeouts are in milliseconds, 15 s to connect
		// and 20 s waiting for data.
		HttpClient req = new DefaultHttpClient(httpParams);
		req.getParams().setParameter("http.connection.timeout", 15000);
		req.getParams().setParameter("http.socket.timeout", 20000);
		SsoLog.info("start request.");
		HttpResponse resp = req.execute(get);
		return resp;
	}
}
