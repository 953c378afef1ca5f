/*
 * Downloads update packages over a CinSocket. connect creates the socket and reports connection
 * changes to ICinDownloaderCallback. getFileInfo asks for the index summary and download asks for
 * one package. Each request is sent through the socket's transaction manager with this object as
 * listener, so replies, failures and timeouts come back here and are told apart by the request's
 * event constant. The paused flag is set by pause and cleared by download, getFileInfo and close,
 * and it suppresses failure reports after a pause.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinDownloader  implements ICinSocketCallback,
		CinTransactionEvent {
	private CinSocket socket;
	private ICinDownloaderCallback callback;

	private int indexCount;
	private int indexVersion;
	private int packageTotalCount;
	private boolean paused;
	/**
	 * Sent unchanged as header 5 in every request, so setMessageId has to run before download or
	 * getFileInfo for the value to be included.
	 */
	private String messageId;

	public CinDownloader(ICinDownloaderCallback cb) {
		callback = cb;
		paused = false;
	}

	private CinTransaction createTransaction(CinRequest request,
			CinTransactionEvent Event) {
		// socket exists only after connect, so every send path needs connect to have run first.
		return socket.getManager().create(request, Event);
	}

	private synchronized void sendTransaction(CinTransaction trans) {
		// Synchronized so concurrent callers hand transactions to the socket one at a time; a
		// transaction without a request is dropped without a callback.
		if (trans.request() != null)
			socket.send(trans);
	}

	public void close() {
		paused = false;
		socket.removeCallback();
		socket.close();
	}

	public void connect(String address, int port, int timeoutms) {
		socket = new CinSocket(this);
		socket.connect(address, port, timeoutms);
	}

	@Override
	public void connectFailed() {
		if (callback != null)
			callback.onConnectFailed();
	}

	@Override
	public void disconnected() {
		if (callback != null)
			callback.onDisconnected();
	}

	/**
	 * 0x2B is 43 and 0x2A is 42; both fit in a signed byte, which lets the handlers compare them
	 * with the first byte of the request's Event value.
	 */
	public static final int GetUpdatePackage = 0x02B;

	public void download(int packageIndex) {
		paused = false;
		CinRequest request = new CinRequest((byte) 22);
		request.addHeader(new CinHeader((byte) 13, (long) GetUpdatePackage));
		request.addHeader(new CinHeader((byte) 22,
				packageIndex));
		request.addHeader(new CinHeader((byte) 5, messageId));
		sendTransaction(createTransaction(request, this));
	}

	public static final int GetUpdateIndex = 0x02A;

	public void getFileInfo() {
		paused = false;
		CinRequest request = new CinRequest((byte) 22);
		request.addHeader(new CinHeader((byte) 13, (long) GetUpdateIndex));
		request.addHeader(new CinHeader((byte) 5, messageId));
		sendTransaction(createTransaction(request, this));
	}

	public int getPackageTotalCount() {
		return packageTotalCount;
	}

	public boolean isConnected() {
		return socket.isConnected();
	}

	public boolean isConnecting() {
		return socket.isConnecting();
	}

	@Override
	public void onconnected() {
		if (callback != null)
			callback.onConnected();
	}

	@Override
	public void onRecvBack(int size) {

	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Only response code -128 counts as success; any other code is reported through the same
		// path as a send failure.
		if (trans.response().isResponseCode((byte) -128)) {
			{
				if (trans.request().Event.getValue()[0] == GetUpdateIndex) {
					// The three summary values are read as 64-bit numbers and narrowed to int
					// before being stored and passed to onGetInfoOk.
					indexVersion = (int) trans.response()
							.getHeader((byte) 21)
							.getInt64();
					indexCount = (int) trans.response()
							.getHeader((byte) 19)
							.getInt64();
					packageTotalCount = (int) trans.response()
							.getHeader((byte) 10)
							.getInt64();
					callback.onGetInfoOk(indexVersion, indexCount,
							packageTotalCount);
				} else if (trans.request().Event.getValue()[0] == GetUpdatePackage) {
					// The index is read back from the request's header 22, so the callback gets
					// exactly the index that download was given.
					long packageIndex = trans.request()
							.getHeader((byte) 22)
							.getInt64();
					callback.onPackageReceived((int) packageIndex, trans
							.response().getBody().getValue());
				}
			}
		} else
			onSendFailed(trans);

	}

	@Override
	public void onSendBack(int size) {

	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// While paused, failures and timeouts of requests still in flight are dropped without any
		// callback.
		if (paused) {

		} else {
			if (trans.request().Event.getValue()[0] == GetUpdateIndex) {
				callback.onGetInfoFailed();
			} else if (trans.request().Event.getValue()[0] == GetUpdatePackage) {
				callback.onPackageReceivedFailed((int) trans.request()
						.getHeader((byte) 22)
						.getInt64());
			}
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}

	/**
	 * Unlike close, this leaves paused set, so failures arriving after the socket closes are not
	 * reported; the next download or getFileInfo clears it.
	 */
	public void pause() {
		paused = true;
		socket.removeCallback();
		socket.close();
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
