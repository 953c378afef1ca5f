/*
 * The shared base of the gateway socket connections keeps a three-step state: EDisconnected, then
 * EConnecting, then EConnected. Socket callbacks drive it. connectSocket starts a connect only
 * from EDisconnected. onConnected promotes EConnecting to EConnected, creates a new parser and
 * notifies the listener and the subclass. onError and close2 both tear down through
 * cleanupDisconnect, which closes the socket, marks the state disconnected and calls onDisconnect.
 * Incoming bytes are parsed into messages, each message is handed to sessionInfo, and any reply is
 * written back. Writes are refused unless the state is connected.
 */
package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.datastore.SocketState;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.message.MessageProcessor;
import com.cmcc.aoe.net.BackoffTimer;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;
import com.cmcc.aoe.util.WifiUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.parser.ByteBufferedMessageParser;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.StatusCode;

import lombok.SneakyThrows;

/**
 * Tracks the connection state and parses incoming bytes into messages; all state changes
 * synchronize on the state lock.
 */
public abstract class AoiConnectionBase extends AbstractSocketWorker {

	/**
	 * onDataReceived calls process on this for every parsed message. If it is null, the resulting
	 * exception ends up as error 18 and a disconnect.
	 */
	public MessageProcessor sessionInfo;
	protected SocketEventListener storage = null;
	protected ByteBufferedMessageParser parser = null;

	protected AoiConnectionBase(SocketEventListener listener,
			Context applicationContext) {
		this.storage = listener;
		this.context = applicationContext;
		this.retryPolicy = new BackoffTimer();
		this.state = ConnectionState.EDisconnected;
	}
	
	public boolean connect(String host, int port) {
		return connectSocket(host, port, false);
	}

	/**
	 * Despite its name, this opens nothing and only returns the backoff timer.
	 * ConnectionManager.reset uses it to restore the retry interval and the attempt count.
	 */
	public final BackoffTimer openSocket() {
		return this.retryPolicy;
	}

	/**
	 * Returns true only when a connect was actually started. When the state is connected, it
	 * triggers AoiSDK.syncMessage and returns false. While a connect is in progress, it does
	 * nothing and returns false.
	 */
	protected final boolean connectSocket(String host, int port,
			boolean payLoad) {
		synchronized (this.stateLock) {
			if (this.state == ConnectionState.EDisconnected) {
				
				StateHolder.stateMachine
						.setSocketState(SocketState.AOE_SOCK_CONNETING);
				this.state = ConnectionState.EConnecting;
				// set only on a mobile network without Wi-Fi
				boolean payLoadTCP = false;
				if (NetworkUtil2.isMobileConnected(this.context)) {
					if (!WifiUtil.isWifiConnected(context)) {
						payLoadTCP = true; 
					}
				}
				Log.showTestInfo("AoiConnectionBase", "openConnection mState = "
						+ this.state);
				super.connect(host, port, payLoad, payLoadTCP);				
				return true;
			} else if(this.state == ConnectionState.EConnected){
				AoiSDK.syncMessage(this.context);
			}
			Log.showTestInfo("AoiConnectionBase", "syncMessage openConnection return = " + "false");
			return false;
		}
	}

	protected abstract void onConnect();

	protected abstract void onDisconnect();

	@Override
	protected final void onConnected() {
		synchronized (this.stateLock) {
			try {
				Log.showTestInfo("AoiConnectionBase", "socket Connected start");
				// If the state has already left EConnecting, for example because close2 ran during
				// the connect, the new socket is closed instead of being promoted. Exceptions from
				// the listener or from onConnect are only printed, so the state remains
				// EConnected.
				if (this.state == ConnectionState.EConnecting) {
					this.parser = new ByteBufferedMessageParser();
					this.state = ConnectionState.EConnected;
					this.storage.onConnected();
					onConnect();
					Log.showTestInfo("AoiConnectionBase", "socket Connected finish");
				} else {
					cleanupDisconnect();
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}

	}

	@Override
	public final void onError(int error, String description) {
		synchronized (this.stateLock) {
			Log.showTestInfo("AoiConnectionBase", "Socket error:" + error
					+ ", socketDisconnected reason: " + description);
			Log.showTestInfo("AoiConnectionBase",
					"Socket disconnect: "
							+ NetworkUtil2.getNetworkState(this.context));

			Log.showTestInfo("AoiConnectionBase", "Socket ConnectionState = " + this.state);
			// Both open states get the same teardown and listener notification. From
			// EDisconnected, the listener is not notified again, so repeated errors report the
			// disconnect only once.
			if (this.state == ConnectionState.EConnecting) {
				cleanupDisconnect();
				storage.onDisconnected(error);
			} else if (this.state == ConnectionState.EConnected) {
				cleanupDisconnect();
				storage.onDisconnected(error);
			} else {
				this.state = ConnectionState.EDisconnected;
			}
		}
	}

	private void cleanupDisconnect() {
		Log.showTestInfo("AoiConnectionBase", "====doDisconnectCleanup130");
		super.closeSocket();
		state = ConnectionState.EDisconnected;
		onDisconnect();
	}

	/**
	 * Any failure, including the 418 raised by write2 when the state is not connected, is turned
	 * into onError(19). That call disconnects instead of throwing to the caller.
	 */
	public final void sendMessage(IAoiMessage msg) throws AOIProtocolException {
		Log.showTestInfo("AoiConnectionBase", "write:" + msg.toBytesString());
		try {
			write2(msg.toBytes(), -1);
		} catch (Exception e) {
			onError(19, "Write-->AOIException:" + e.getMessage());
		}
	}

	@Override
	@SneakyThrows
	public final void write2(byte[] data, int expirationTime) {
		try {
		// The state check and the write happen under the same lock, so the connection cannot be
		// torn down between them.
		synchronized (this.stateLock) {
			if (this.state != ConnectionState.EConnected)
				throw new AOIException(StatusCode._418);
			super.write2(data, expirationTime);
		}
		} catch (Exception e) {
			// lombok's own rethrow, as @SneakyThrows would write it (ecj runs no lombok agent)
			throw lombok.Lombok.sneakyThrow(e);
		}
	}

	
	@Override
	protected void onDataReceived(byte[] data, int datalen) {
		synchronized (this.stateLock) {
			// Only the first datalen bytes of data are valid, so the parser receives a copy of
			// exactly that length.
			byte[] data0 = new byte[datalen];
			System.arraycopy(data, 0, data0, 0, datalen);
			try {
				this.parser.appendBytes(data0);
				// Each complete message in the parser's buffer is drained in turn. A null return
				// means no complete message is left yet.
				while (true) {
					IAoiMessage msg = this.parser.getMessage();
					if (msg == null) {
						break;
					}
					Log.showTestInfo("AoiConnectionBase", "Received Data:\n"
							+ msg.toBytesString());
					IAoiMessage reply = this.sessionInfo.process(msg);
					if (reply != null) {
						sendMessage(reply);
					}
				}
			} catch (AOIProtocolException e) {
				Log.e("AoiConnectionBase",
						"socket Received Data-->AOIProtocolException:"+ e.getMessage());
				onError(16, e.getMessage());
			} catch (AOIException e) {
				Log.e("AoiConnectionBase", "socket Received Data-->AOIException:"+ e.getMessage());
				onError(17, e.getMessage());
			} catch (Exception e) {
				Log.e("AoiConnectionBase", "socket Received Data-->Exception:"+ e.getMessage());
				onError(18, e.getMessage());
			}
		}
	}

	public void close2() {
		Log.showTestInfo("AoiConnectionBase", "===close130===");
		synchronized (this.stateLock) {
			// only an open or opening connection is torn down
			if (this.state == ConnectionState.EConnected
					|| this.state == ConnectionState.EConnecting) {
				// Closing reuses onError with code 48, so the listener is told about the
				// disconnect just as it is for a socket error.
				onError(48, "close self");
			}
		}
	}

	public final Context getContext() {
		return this.context;
	}
}
