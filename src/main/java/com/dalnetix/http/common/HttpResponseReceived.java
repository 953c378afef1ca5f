/*
 * Abstract response handler: a client connection stores the parsed response through
 * setHttpResponse and dispatches it to a handler thread, whose handle call passes it to
 * onResponseReceived, while the connection calls onTimeout directly.
 */
package com.dalnetix.http.common;

import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.message.HttpResponse;
import com.dalnetix.http.thread.HandlerItem;

public abstract class HttpResponseReceived implements HandlerItem{
	private HttpResponse response;

	@Override
	public void handle() {
		onResponseReceived(response);
	}
	
	/**
	 * 处理响应回调接口
	 * 
	 * @param  response http响应消息的实例
	 */
	public abstract void onResponseReceived(HttpResponse  response);
	
	/**
	 * 客户端的请求发送超时时触发此回调
	 * @param  request httpclient发送的请求消息实例
	 */
	 public abstract void onTimeout(HttpRequest request);
	
	public void setHttpResponse(HttpResponse response){
		this.response = response;
	}

}
