package com.dalnetix.http.common;

/**
 * Settings of the http client: how long a request may wait for its response, how many
 * connections one host may get, and how many threads run the response handlers.
 */
public class HttpClientConfiguration {
	private static HttpClientConfiguration instance = new HttpClientConfiguration();

	private int sendTimeout = 30000;
	private int connectionCount = 2;
	private int handlerThreadCount = 2;

	public static HttpClientConfiguration getInstance() {
		return instance;
	}

	public int getSendTimeout() {
		return sendTimeout;
	}

	public void setSendTimeout(int sendTimeout) {
		this.sendTimeout = sendTimeout;
	}

	public int getConnectionCount() {
		return connectionCount;
	}

	public void setConnectionCount(int connectionCount) {
		this.connectionCount = connectionCount;
	}

	public int getHandlerThreadCount() {
		return handlerThreadCount;
	}
}
