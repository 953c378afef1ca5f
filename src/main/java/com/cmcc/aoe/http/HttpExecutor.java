/*
 * Runs one HttpRequest synchronously over HttpURLConnection and adapts the result to an Apache
 * HttpResponse. execute appends the request's params to the URL as a UTF-8 query string and copies
 * its headers. It always sends POST with getBody as an XML body, then builds the status line,
 * entity and headers from the connection. openConnection sets timeouts and the instrumentation
 * wrapper, and toHttpEntity exposes the body stream. The call blocks on network I/O, so it runs on
 * a worker thread such as HttpRequestTask.
 */
package com.cmcc.aoe.http;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BasicStatusLine;

@NBSInstrumented
public final class HttpExecutor {
	private final SSLSocketFactory sslSocketFactory = null;

	public HttpExecutor() {
		this((byte) 0);
	}

	private HttpExecutor(byte unused) {
	}
	
	/**
	 * getInputStream throws for error statuses such as 4xx and 5xx, so the error stream is used
	 * instead and error bodies stay readable. The stream is passed through unread and stays open
	 * until the caller consumes the entity.
	 */
	private static HttpEntity toHttpEntity(final HttpURLConnection urlConnection) {
		final BasicHttpEntity httpEntity = new BasicHttpEntity();

		InputStream inputStream;
		try {
			inputStream = urlConnection.getInputStream();
		} catch (IOException ioe) {
			inputStream = urlConnection.getErrorStream();
		}

		httpEntity.setContent(inputStream);
		httpEntity.setContentLength(urlConnection.getContentLength());
		httpEntity.setContentEncoding(urlConnection.getContentEncoding());
		httpEntity.setContentType(urlConnection.getContentType());

		return httpEntity;
	}
	
	private HttpURLConnection openConnection(URL url) throws IOException {
		// The connection goes through the instrumentation wrapper before it is configured. Connect
		// and read each time out after 30000 ms, and caching is off.
		final HttpURLConnection urlConn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
		urlConn.setConnectTimeout(30000);
		urlConn.setReadTimeout(30000);
		urlConn.setUseCaches(false);
		urlConn.setDoInput(true);

		if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
			if (sslSocketFactory != null) {
				((HttpsURLConnection) urlConn).setSSLSocketFactory(sslSocketFactory);
			} else {
				try {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					((HttpsURLConnection) urlConn).setSSLSocketFactory(sslContext.getSocketFactory());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}

		return urlConn;
	}
	
	public final HttpResponse execute(HttpRequest request) throws IOException {
		String url = request.url;
		Map params = request.params;
		
		// Params are URL-encoded and joined with "?" or, when the URL already has a query, with
		// "&". For example, a/b?x=1 with params {k: "v w"} becomes a/b?x=1&k=v+w.
		if ((params != null) && (params.size() > 0)) {
			List pairs = new LinkedList();

			// Keys and values are cast to String, as HttpRequest declares them. Parameter order
			// follows the map's iteration order.
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
				pairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
			}

			String querystring = URLEncodedUtils.format(pairs, "UTF-8");
			if (url.indexOf("?") == -1)
				url += "?" + querystring;
			else {
				url += "&" + querystring;
			}
		}

		HttpURLConnection urlConn = openConnection(new URL(url));
		Map headers = request.headers;

		if (headers != null) {
			for (String key : (Set<String>) headers.keySet()) {
				urlConn.addRequestProperty(key, (String) headers.get(key));
			}
		}
		
		// Every request is sent as POST whatever the subclass.
		urlConn.setRequestMethod("POST");

		// getBody must return a non-null string. Its bytes use the platform default charset, which
		// is UTF-8 on Android.
		byte[] content = request.getBody().getBytes();
		if (content != null) {
			urlConn.setDoOutput(true);
			urlConn.addRequestProperty("Content-Type", "application/xml; charset=utf-8");
			DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
			out.write(content);
			out.close();
		}

		ProtocolVersion protoVer = new ProtocolVersion("HTTP", 1, 1);

		// getResponseCode returns -1 when the reply is not valid HTTP. That case becomes an
		// IOException, which HttpRequestTask counts as a retryable failure.
		if (urlConn.getResponseCode() == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}

		StatusLine responseStatus = new BasicStatusLine(protoVer, urlConn.getResponseCode(),
				urlConn.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(toHttpEntity(urlConn));
		
		// Only the first value of each response header is kept. The entry with a null key, which
		// holds the status line, is skipped.
		Iterator itor = urlConn.getHeaderFields().entrySet().iterator();

		while (itor.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) itor.next();
			if (mapEntry.getKey() != null) {
				response.addHeader(new BasicHeader((String) mapEntry.getKey(), (String) ((List) mapEntry.getValue())
						.get(0)));
			}
		}
		return response;
	}
}
