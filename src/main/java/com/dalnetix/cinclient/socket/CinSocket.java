/*
 * Runs one non-blocking TCP connection on its own thread. connect records the address and starts
 * the thread, whose run loop finishes the connect, then reads bytes, parses them into messages and
 * passes each one to the receive handler. Outgoing transactions go through send to a separate send
 * thread, which calls the synchronized sendTo to write the encoded bytes. The connecting and
 * connected flags steer close, which tears down the channel, selector, transaction manager and
 * send thread, and then reports either connectFailed or disconnected to the callback.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionManager;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class CinSocket extends Thread
{
	private InetSocketAddress address;
	private SocketChannel channel;
	private Selector selector;
	private CinMessageParser parser;
	/**
	 * Select wait in milliseconds; it is raised to at least 4000 while connecting and set to 0,
	 * meaning no limit, once connected.
	 */
	private int timeout = 0;
	private boolean connecting;
	private boolean connected;
	private CinTransactionManager transactionManager;
	private ICinSocketReceiveHandler receiveHandler;
	private ICinSocketCallback callback;
	private CinSocketSendThread sendThread;

	public CinSocket(ICinSocketCallback callback)
	{
		setName("CinSocketThread");
		this.parser = new CinMessageParser();
		this.callback = callback;
		this.sendThread = new CinSocketSendThread(this);
		this.transactionManager = new CinTransactionManager(this);
		this.transactionManager.start();
		this.receiveHandler = new CinSocketReceiveHandler(this);
		this.connecting = false;
	}

	/**
	 * A Thread can be started only once, so this works only for the first connect on an instance;
	 * the clamp turns 1500 into 4000 and leaves 10000 as it is.
	 */
	private void startConnect(InetSocketAddress address, int timeout)
	{
		this.address = address;
		this.timeout = timeout;
		if(this.timeout < 4000) this.timeout = 4000;
		this.start();
	}

	private boolean writeBuffer(ByteBuffer buf)
	{
		boolean flag = false;
		try
		{
			// On a non-blocking channel, write may take only part of buf, so sendTo repeats the
			// call until the buffer is drained.
			if( channel != null && channel.isConnected() )
			{
				channel.write(buf);
				flag = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			close();
		}
		return flag;
	}

	/**
	 * Each flag is cleared before teardown, so a call after both are false does nothing; the
	 * connecting branch checks for null because run may not have opened the channel or selector
	 * yet.
	 */
	public synchronized void close()
	{
		try
		{
			if( this.connected )
			{
				this.connected = false;
				if( this.channel.isOpen() ) this.channel.close();
				if( this.selector.isOpen() ) this.selector.close();
				transactionManager.close();
				sendThread.stopRunning();
				disconnected();
			}
			if( this.connecting )
			{
				this.connecting = false;
				if( this.channel != null && this.channel.isOpen() ) this.channel.close();
				if( this.selector != null && this.selector.isOpen() ) this.selector.close();
				if(transactionManager != null) transactionManager.close();
				if(callback != null) callback.connectFailed();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void connect(String ip, int port, int timeout)
	{
		// Starts only when there is no channel or the existing one is neither connected nor
		// mid-connect, so repeated calls during a connect are ignored.
		if(
				channel == null || 
				( 
						!channel.isConnected() && 
						!channel.isConnectionPending() 
				)
		)
		{
			address = new InetSocketAddress(ip, port);
			connecting = true;
			try
			{
				startConnect(address, timeout);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	void disconnected()
	{
		if(callback != null) callback.disconnected();
	}

	public CinTransactionManager getManager()
	{
		return transactionManager;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isConnecting()
	{
		return connecting;
	}

	void onconnected()
	{
		if(callback != null) callback.onconnected();
	}

	public void removeCallback()
	{
		callback = null;
	}

	@Override
	public void run()
	{
		try
		{
			selector = Selector.open();
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.socket().setKeepAlive(false);
			channel.socket().setTcpNoDelay(true);
			// Registering for OP_CONNECT before connect lets the select loop see when the connect
			// completes; TCP_NODELAY sends small messages without delay.
			channel.register(selector, SelectionKey.OP_CONNECT);
			channel.connect(address);
			ByteBuffer buf = ByteBuffer.allocate(8192);
			// select returns 0 when the timeout passes with no event, which ends the loop and
			// closes; with timeout 0 after connecting it blocks until an event arrives.
			selectLoop:
			while(selector.select(timeout) > 0)
			{
				Set<SelectionKey> keys = selector.selectedKeys();
				for(final Iterator<SelectionKey> it = keys.iterator(); it.hasNext();)
				{
					SelectionKey key = it.next();
					// Selected keys must be removed by hand, or they are reported again on the
					// next select.
					it.remove();
					if( key.isConnectable() ) // 连接
					{
						if( channel.isConnectionPending() )
						{
							channel.finishConnect();
							// Re-registering switches the interest from connect to read.
							channel.register(selector, SelectionKey.OP_READ);
							this.timeout = 0;
							this.connecting = false;
							this.connected = true;
							this.sendThread.start();
							this.onconnected();
						}
					}
					else if( key.isReadable() )	//读入数据
					{
						SocketChannel ch = (SocketChannel)key.channel();
						// buf is reused for every read and cleared after parsing, so the parser
						// gets the backing array plus the byte count n starting at index 0.
						int n = ch.read(buf);
						if(n > 0)
						{
							buf.flip();
							LinkedList<CinMessage> msgs = parser.parse(buf.array(), n);
							if(msgs != null)
							{
								for(CinMessage msg : msgs)
								{
									this.receiveHandler.received(msg);
								}
							}
							buf.clear();
						}
						else
						{
							// end of stream or nothing read: leave the select loop and close
							break selectLoop;
						}
					}
				}
			}
			// Reached when select times out with no event or a read returns no bytes; close then
			// reports the matching callback.
			close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			close();
		}
	}

	public void send(CinTransaction trans)
	{
		sendThread.send(trans);
	}

	/**
	 * Synchronized so messages from different threads are not interleaved on the wire; returns
	 * false as soon as writeBuffer fails.
	 */
	public synchronized boolean sendTo(CinMessage message)
	{
		boolean result = false;
		ByteBuffer buf = message.toByteBuffer();
		while(buf.hasRemaining())
		{
			if( !this.writeBuffer(buf) )
			{
				return result;
			}
		}
		int len = 0;
		// The position after draining is reported as the sent length, so a 120-byte message
		// reports 120 to onSendBack.
		len += buf.position();
		if(callback != null) callback.onSendBack(len);
		result = true;
		return result;
	}
}
