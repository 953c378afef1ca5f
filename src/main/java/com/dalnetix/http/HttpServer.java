package com.dalnetix.http;

import com.dalnetix.http.thread.HandlerThreadManager;

/**
 * The server side of the http library: the threads that run request handlers of server
 * connections.
 */
public class HttpServer {
	private static HttpServer instance;
	private HandlerThreadManager handlerThreadManager = new HandlerThreadManager();

	public static synchronized HttpServer getInstance() {
		if (instance == null) {
			instance = new HttpServer();
		}
		return instance;
	}

	public HandlerThreadManager getHandlerThreadManager() {
		return handlerThreadManager;
	}
}
