/*
 * Client side of one request/response exchange at a time over a socket channel. sendRequest stores
 * the request, connects if needed and writes it, while receiveData parses incoming bytes into
 * responses and dispatches the registered handler to a handler thread. When doTimeout is called
 * after the send deadline has passed with no response, it calls onTimeout instead. The handler set
 * through setHttpResponseReceived marks the connection busy until a response or timeout clears it,
 * and lock keeps those two paths from both consuming the same handler.
 */
package com.dalnetix.http.connection;

import com.dalnetix.http.common.HttpClientConfiguration;
import com.dalnetix.http.common.HttpResponseReceived;
import com.dalnetix.http.message.HttpMessage;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.message.HttpResponse;
import com.dalnetix.http.message.HttpResponseCode;
import com.dalnetix.http.message.parser.HttpResponseParser;
import com.dalnetix.http.thread.HandlerThreadManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * http客户端请求连接处理代理类
 * 
 * 处理客户端发送的httprequest，接受服务端返回的响应，以及以请求超时触发的处理等
 * 
 * 
 */
class HttpClientConnection  extends HttpConnection {
	private InetSocketAddress address;
	private HttpResponseParser parser;	
	private HttpResponseReceived responseHandler;
	private Object lock=new Object();
	private long timeoutAt;
	private HandlerThreadManager handlerThreadManager;
	private HttpRequest request;
	private HttpSelector selector;
	
	public HttpClientConnection(
			InetSocketAddress address, 
			HttpSelector selector,
			HandlerThreadManager handlerThreadManager) {
		super(null);
		
		this.address=address;
		this.selector=selector;
		this.handlerThreadManager=handlerThreadManager;
		this.parser=new HttpResponseParser();
		
		this.resetTimeout();
	}
	
	/**
	 * Returns early on a live connection; otherwise opens a fresh channel, connects in blocking
	 * mode so the connect completes first, then switches to non-blocking and registers it with the
	 * selector for OP_READ.
	 */
	private void connect() throws IOException {
		if (_channel==null)
			_channel = SocketChannel.open();

		
		if (_channel.isConnected())
			return;
		
		this._channel = SocketChannel.open();
		this._channel.configureBlocking( true );
		_channel.connect( this.address );
		_channel.configureBlocking( false );		
		resetTimeout();
		
		HttpSelectorItem item=new HttpSelectorItem(_channel, this, SelectionKey.OP_READ);
		this.selector.registerHttpConnection(item);
	}
	
	private void resetTimeout(){
		// The deadline is now plus the configured send timeout in milliseconds; for example, a
		// 5000 ms timeout set at time T expires at T+5000.
		this.timeoutAt= System.currentTimeMillis()+HttpClientConfiguration.getInstance().getSendTimeout();
	}	
	public synchronized boolean sendRequest(HttpRequest request) 
			throws IOException {
		this.request=request;
		
		this.connect();
		
		if(request.isByteBody())
		{
			ByteBuffer bf = request.toBytes();
			this.sendData(bf);
			bf.flip();
			//先把数据取出来
			byte b[] = new byte[bf.limit()];
			bf.get(b, 0, b.length);
		}
		else
			this.sendData(request.toString());
		
		// Restarting the deadline here makes the timeout count from the end of the write.
		resetTimeout();		
		return true;
		
	}

	void doTimeout(){
		// The deadline is checked outside the lock; inside, a null handler means a response
		// already consumed it, so onTimeout fires at most once per handler.
		if(this.timeoutAt<=System.currentTimeMillis()){
			synchronized (lock) {
				if(responseHandler==null)
					return;
				responseHandler.onTimeout(request);
				responseHandler=null;
				request=null;
			}
			
		}
	}
	
	public boolean isBusy() {
		return responseHandler!=null;
	}
	
	@Override
	protected void receiveData( ByteBuffer data ) throws IOException {
		ArrayList<HttpMessage> messages=this.parser.parse(data);
		// Parsing runs even with no handler so the parser keeps consuming bytes; the results are
		// then discarded.
		if (responseHandler==null || (messages==null || messages.size()==0))
			return ;
		
		for(HttpMessage message: messages){
			HttpResponse response=(HttpResponse)message;
			// A 100 Continue reply sends the stored request body and ignores any later messages in
			// this batch.
			if(response.isResponseCode(HttpResponseCode.CONTINUE)){
				this.sendData(request.getBody());
				return;
			}
			
			// Pushing the deadline to the maximum keeps doTimeout from firing once a final
			// response has arrived.
			this.timeoutAt=Long.MAX_VALUE;
			synchronized (lock) {
				if(this.responseHandler!=null){
					responseHandler.setHttpResponse(response);
					handlerThreadManager.dispatch(responseHandler);
					// Clearing the handler marks the connection idle again for isBusy.
					responseHandler=null;
					request=null;
					
					// 服务端要求关闭连接时，关闭通道并重置解析器。
					if (response.getConnection() != null && response.getConnection().equalsIgnoreCase("close")){
						
						// Closing here lets the next connect see a disconnected channel and open a
						// new one, and the parser reset drops any partial state.
						if(this._channel!=null && this._channel.isOpen()){
							this._channel.close();	
						}
						this.parser.reset();
					}
				}				
			}
					
		}
	}
	
	public void setHttpResponseReceived(HttpResponseReceived handler){
		this.responseHandler=handler;
	}

}
