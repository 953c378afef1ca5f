package com.dalnetix.http.connection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * One socket of the http client or server; the selector hands it the bytes it reads.
 */
public abstract class HttpConnection {
	protected SocketChannel _channel;

	protected HttpConnection(SocketChannel channel) {
		this._channel = channel;
	}

	protected abstract void receiveData(ByteBuffer data) throws IOException;

	protected void sendData(ByteBuffer data) throws IOException {
		while (data.hasRemaining()) {
			_channel.write(data);
		}
	}

	protected void sendData(byte[] data) throws IOException {
		sendData(ByteBuffer.wrap(data));
	}

	protected void sendData(String data) throws IOException {
		sendData(data.getBytes("UTF-8"));
	}

	public void close() {
		try {
			if (_channel != null && _channel.isOpen()) {
				_channel.close();
			}
		} catch (IOException e) {
		}
	}
}
