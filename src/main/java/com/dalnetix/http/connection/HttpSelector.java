package com.dalnetix.http.connection;

import com.dalnetix.http.common.HttpClientConfiguration;
import com.dalnetix.http.common.HttpResponseReceived;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.thread.HandlerThreadManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client's selector thread: keeps the connections of each host, reads what their sockets
 * receive, and times out requests that got no response.
 */
public class HttpSelector extends Thread {
	private Selector selector;
	private HandlerThreadManager handlerThreadManager;
	private ConcurrentLinkedQueue<HttpSelectorItem> pending = new ConcurrentLinkedQueue<HttpSelectorItem>();
	private HashMap<InetSocketAddress, ArrayList<HttpClientConnection>> connections = new HashMap<InetSocketAddress, ArrayList<HttpClientConnection>>();
	private ByteBuffer buffer = ByteBuffer.allocate(16384);

	public HttpSelector(HandlerThreadManager handlerThreadManager) throws IOException {
		super("HttpSelector");
		setDaemon(true);
		this.handlerThreadManager = handlerThreadManager;
		this.selector = Selector.open();
		start();
	}

	/**
	 * Sends the request on a free connection to its host, opening one when all are busy and the
	 * host has fewer than the configured count; otherwise the request times out at once.
	 */
	public void sendRequest(HttpRequest request, HttpResponseReceived handler) {
		URL url = request.getURL();
		InetSocketAddress address = new InetSocketAddress(url.getHost(),
				url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
		HttpClientConnection conn = null;
		synchronized (connections) {
			ArrayList<HttpClientConnection> list = connections.get(address);
			if (list == null) {
				list = new ArrayList<HttpClientConnection>();
				connections.put(address, list);
			}
			for (HttpClientConnection c : list) {
				if (!c.isBusy()) {
					conn = c;
					break;
				}
			}
			if (conn == null && list.size() < HttpClientConfiguration.getInstance().getConnectionCount()) {
				conn = new HttpClientConnection(address, this, handlerThreadManager);
				list.add(conn);
			}
			if (conn != null) {
				conn.setHttpResponseReceived(handler);
			}
		}
		if (conn == null) {
			handler.onTimeout(request);
			return;
		}
		try {
			conn.sendRequest(request);
		} catch (IOException e) {
			// A host that cannot be reached fails the request at once.
			synchronized (connections) {
				conn.setHttpResponseReceived(null);
				connections.get(address).remove(conn);
			}
			conn.close();
			handler.onTimeout(request);
		}
	}

	void registerHttpConnection(HttpSelectorItem item) {
		pending.add(item);
		selector.wakeup();
	}

	@Override
	public void run() {
		while (true) {
			try {
				selector.select(500);
				HttpSelectorItem item;
				while ((item = pending.poll()) != null) {
					item.getChannel().register(selector, item.getOpt(), item.getConnection());
				}
				Iterator<SelectionKey> it = selector.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey key = it.next();
					it.remove();
					if (!key.isValid() || !key.isReadable()) {
						continue;
					}
					HttpConnection conn = (HttpConnection) key.attachment();
					buffer.clear();
					int n;
					try {
						n = ((SocketChannel) key.channel()).read(buffer);
					} catch (IOException e) {
						// A connection that fails to read is treated like one the peer closed.
						n = -1;
					}
					if (n < 0) {
						key.cancel();
						conn.close();
						continue;
					}
					buffer.flip();
					conn.receiveData(buffer);
				}
				synchronized (connections) {
					for (ArrayList<HttpClientConnection> list : connections.values()) {
						for (HttpClientConnection c : list) {
							if (c.isBusy()) {
								c.doTimeout();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
