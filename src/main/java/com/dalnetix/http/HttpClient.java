package com.dalnetix.http;

import com.dalnetix.http.common.HttpClientConfiguration;
import com.dalnetix.http.common.HttpResponseReceived;
import com.dalnetix.http.connection.HttpSelector;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.thread.HandlerThreadManager;

import java.io.IOException;

/**
 * The asynchronous http client: requests go out on the selector's connections and each response
 * (or timeout) comes back on a handler thread.
 */
public class HttpClient {
	private static HttpClient instance;
	private HttpSelector selector;

	private HttpClient() throws IOException {
		selector = new HttpSelector(new HandlerThreadManager());
	}

	/**
	 * Sets how long a request waits for its response (ms) and how many connections a host gets.
	 */
	public static synchronized void initialize(long timeout, int connectionCount) {
		HttpClientConfiguration.getInstance().setSendTimeout((int) timeout);
		HttpClientConfiguration.getInstance().setConnectionCount(connectionCount);
	}

	public static synchronized HttpClient getInstance() throws IOException {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void sendRequest(HttpRequest request, HttpResponseReceived handler) {
		selector.sendRequest(request, handler);
	}
}
