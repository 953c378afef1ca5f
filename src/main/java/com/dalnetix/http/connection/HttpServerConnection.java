/*
 * Server side of an accepted socket channel. receiveData parses incoming bytes into requests and,
 * for each one, answers with a not-found response when no handler is registered. Otherwise it
 * fills the registered handler with this connection and the request, then dispatches it to the
 * server's handler threads. Handlers reply through sendResponse, which writes the response and
 * closes the channel when the request carried Connection: close.
 */
package com.dalnetix.http.connection;

import com.dalnetix.http.HttpServer;
import com.dalnetix.http.common.HttpRequestReceived;
import com.dalnetix.http.message.HttpMessage;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.message.HttpResponse;
import com.dalnetix.http.message.HttpResponseCode;
import com.dalnetix.http.message.parser.HttpRequestParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * http服务端请求连接处理代理类
 * 
 * 处理客户端发送的httprequest，发送请求响应消息到客户端
 * 
 * 
 */
public class HttpServerConnection extends HttpConnection {
	
	private HttpRequestParser	parser;
	private HttpRequestReceived requestReceived;
	/**
	 * Recomputed for every parsed request, so sendResponse acts on the value left by the latest
	 * request.
	 */
	private boolean closeAfterResponse;
	
	public HttpServerConnection(SocketChannel channel){
		super(channel);
		this.parser=new HttpRequestParser(channel.socket().getLocalSocketAddress());		
		this.closeAfterResponse = false;
	}
	
	@Override
	public void close(){
		// Any IOException while closing is swallowed, so close never throws.
		try{
			if(this._channel!=null && this._channel.isOpen()){
				this._channel.close();	
			}
		}catch (IOException ex) {

        }
	}
	
	 @Override
	    protected void receiveData(ByteBuffer data) {
	        ArrayList<HttpMessage>  messages=this.parser.parse(data);
	        if (messages==null || messages.size()==0)
	            return ;

	        for(HttpMessage message : messages){
	        	HttpRequest request=(HttpRequest) message;
	        	if(request.getHeaderValue("Connection")!=null && request.getHeaderValue("Connection").trim().equalsIgnoreCase("close"))
	        		closeAfterResponse = true;
	        	else
	        		closeAfterResponse = false;
	        	
	        	
	        	if(this.requestReceived==null){
	        		//当前未注册请求处理器，返回请求未找到。
	        		this.sendResponse(new HttpResponse(HttpResponseCode.NOTFOUND, request));
	        	}else{
	        		// A single handler instance is shared, and each request overwrites its
	        		// connection and request before dispatch.
	        		this.requestReceived.setConnection(this);
	        		this.requestReceived.setRequest(request);
	        		HttpServer.getInstance().getHandlerThreadManager().dispatch(this.requestReceived);
	        	}
	        }
	        
	    }
	 
	    /**
	     * 发送响应消息到对端  
	     */
	public synchronized boolean sendResponse(HttpResponse response) {
		// Any exception from writing or closing yields false instead of propagating.
		boolean ret = false;
		try{
			sendData(response.toString());
			if(this.closeAfterResponse)
				this.close();
			ret = true;
		}catch(Exception ex){
			ret = false;
		}
		
        return ret;
    }
		
	public void setHttpRequestReceived(HttpRequestReceived handler){
		this.requestReceived=handler;
	}

}
