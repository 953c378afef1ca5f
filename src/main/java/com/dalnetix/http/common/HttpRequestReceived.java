/*
 * Abstract request handler: a server connection fills it with the connection and the parsed
 * request through the two setters, then dispatches it to a handler thread. That thread's handle
 * call passes both values to onRequestReceived.
 */
package com.dalnetix.http.common;

import com.dalnetix.http.connection.HttpServerConnection;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.thread.HandlerItem;

/**
 * 完成http请求的分发处理接口类
 * 
 *
 */
public abstract class HttpRequestReceived implements HandlerItem{
	private HttpServerConnection connection;
	private HttpRequest request;

	@Override
	public void handle() {
		// Passes whatever values the setters last stored; both fields stay null until they are
		// set.
		onRequestReceived(connection, request);
	}

	/**
	 * 处理请求回调接口
	 * 
	 * @param conn http连接的套接字
	 * @param request 请求消息的数据实例
	 */
	public abstract void onRequestReceived(HttpServerConnection  conn, HttpRequest  request);

	public void setConnection(HttpServerConnection connection) {
		this.connection = connection;
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}

}
