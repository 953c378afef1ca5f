/*
 * Bundles a channel, the connection that owns it, the interest operations to register and an
 * optional attachment, so that a connection can ask the selector to register the channel. The
 * three-argument constructor, used for client connections, leaves the attachment null.
 */
package com.dalnetix.http.connection;

import java.nio.channels.SelectableChannel;

public class HttpSelectorItem {
	private SelectableChannel channel;
	private HttpConnection  connection;
	private int opt;
	private Object attachment;
	
	HttpSelectorItem(SelectableChannel channel,HttpClientConnection connection,int opt){
		this(channel,connection,opt,null);
	}
	
	/**
	 * 
	 * @param channel
	 * @param connection
	 * @param opt
	 * @param attachment 附件字段只供服务端accept的时候使用，客户端使用的时候直接为null
	 */
	HttpSelectorItem(SelectableChannel channel,HttpConnection  connection,int opt,Object attachment){
		this.channel = channel;
		this.connection = connection;
		this.opt=opt;
		this.attachment=attachment;
	}
	
	public SelectableChannel getChannel() {
		return channel;
	}
	public HttpConnection  getConnection() {
		return connection;
	}
	/**
	 * 获取附加字段信息，与连接信息有关。
	 * @return  附加字段
	 */
	public Object getObject() {
		return this.attachment;
	}
	public int getOpt() {
		return opt;
	}
}
