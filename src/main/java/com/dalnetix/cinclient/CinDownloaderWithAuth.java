/*
 * Runs an authenticated file download over a CinSocket. challenge sends a timestamp, authenticate
 * sends a byte array, getFileInfo asks for the description of a file by id and download asks for
 * one package of it. Every request is built with method 32 and an event constant, then sent
 * through the socket's transaction manager with this object as listener. Its reply or failure is
 * routed back by that constant to ICinDownloaderWithAuthCallback. Connection changes go to the
 * same callback after a null check, but result callbacks are called without one.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinDownloaderWithAuth implements ICinSocketCallback,
		CinTransactionEvent {
	private CinSocket socket;
	private ICinDownloaderWithAuthCallback callback;

	public CinDownloaderWithAuth(ICinDownloaderWithAuthCallback cb) {
		callback = cb;
	}

	private CinTransaction createTransaction(CinRequest request,
			CinTransactionEvent Event) {
		return socket.getManager().create(request, Event);
	}

	/**
	 * Synchronized so concurrent senders reach the socket one at a time; transactions without a
	 * request are skipped.
	 */
	private synchronized void sendTransaction(CinTransaction trans) {
		if (trans.request() != null)
			socket.send(trans);
	}

	/**
	 * The four event codes 1 to 4 are distinct, and onResponseReceived and onSendFailed choose the
	 * callback by comparing the request's Event value with them.
	 */
	public static final int Authenticate = 4;

	/**
	 * Sends the given bytes in header 9; the bytes onChallengeOk delivers come from header 18 of a
	 * challenge reply, and pairing the two is left to the caller.
	 */
	public void authenticate(byte[] response) {
		CinRequest request = new CinRequest((byte) 32);
		request.addHeader(new CinHeader((byte) 13, (long) Authenticate));
		request.addHeader(new CinHeader((byte) 9, response));
		sendTransaction(createTransaction(request, this));
	}

	public static final int Challenge = 3;

	public void challenge(long timestamp) {
		CinRequest request = new CinRequest((byte) 32);
		request.addHeader(new CinHeader((byte) 1, timestamp));
		request.addHeader(new CinHeader((byte) 13, (long) Challenge));
		sendTransaction(createTransaction(request, this));
	}

	public void close() {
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

	public static final int GetPackage = 0x02;

	/**
	 * The id goes as bytes in header 7 and is read back from the request when the reply or failure
	 * arrives, so no local bookkeeping maps replies to files.
	 */
	public void download(String id, int index, int type) {
		CinRequest request = new CinRequest((byte) 32);
		request.addHeader(new CinHeader((byte) 13, (long) GetPackage));
		request.addHeader(new CinHeader((byte) 22, index));
		request.addHeader(new CinHeader((byte) 7, CinHelper
				.toByteArray(id)));
		request.addHeader(new CinHeader((byte) 21, type));
		sendTransaction(createTransaction(request, this));
	}

	public static final int GetIndex = 0x01;

	public void getFileInfo(String id) {
		CinRequest request = new CinRequest((byte) 32);
		request.addHeader(new CinHeader((byte) 13, (long) GetIndex));
		request.addHeader(new CinHeader((byte) 7, CinHelper
				.toByteArray(id)));
		sendTransaction(createTransaction(request, this));
	}

	public boolean isConnected() {
		// Returns false before connect has created the socket instead of touching the null field;
		// isConnecting does the same.
		return socket == null ? false : socket.isConnected();
	}

	public boolean isConnecting() {
		return socket == null ? false : socket.isConnecting();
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
		// The whole Event value is read as a 64-bit number and narrowed to int before the
		// comparisons below.
		int event = (int) trans.request().Event.getInt64();
		if (trans.response().isResponseCode((byte) -128)) {
			{
				if (event == GetIndex) {
					// The GetIndex reply body is itself an encoded CinMessage; header 2 gives the
					// index count and the first byte of header 1 gives the type.
					CinMessage message = CinMessageReader.parse(trans.response()
							.getBody().getValue());
					int indexCount = (int) message.getHeader(
							(byte) 2).getInt64();
					byte type = message.getHeader((byte) 1)
							.getValue()[0];
					// Headers 3 and 4 are optional, so a body holding only headers 1 and 2 yields
					// onGetInfoOk(id, count, type, -1, -1).
					int fileSize = -1;
					int reserve = -1;
					if (message.containsHeader((byte) 3))
						fileSize = (int) message.getHeader((byte) 3)
								.getInt64();
					if (message.containsHeader((byte) 4))
						reserve = (int) message.getHeader((byte) 4)
								.getInt64();
					String id = trans.request().getHeader((byte) 7)
							.getString();
					callback.onGetInfoOk(id, indexCount, type, fileSize,
							reserve);
				} else if (event == GetPackage) {
					long packageIndex = trans.request()
							.getHeader((byte) 22).getInt64();
					// Here the id is decoded from the raw header bytes with
					// CinHelper.bytes2String, whereas the GetIndex branch uses the header's
					// getString.
					String id = CinHelper.bytes2String(trans.request()
							.getHeader((byte) 7).getValue());
					callback.onPackageReceived(id, (int) packageIndex, trans
							.response().getBody().getValue());
				} else if (event == Challenge) {
					// The raw bytes of response header 18 are passed on unchanged.
					callback.onChallengeOk(trans.response().getHeader((byte) 18).getValue());
				} else if (event == Authenticate) {
					callback.onAuthenticateOk();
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
		int event = (int) trans.request().Event.getInt64();
		// desc stays null when there is no response or it has no body; otherwise the body text is
		// passed to whichever failure callback runs.
		String desc = null;
		if (trans.response() != null && trans.response().getBody() != null)
			desc = trans.response().getBody().getString();
		if (event == GetIndex) {
			String id = trans.request().getHeader((byte) 7).getString();
			callback.onGetInfoFailed(id, desc);
		} else if (event == GetPackage) {
			String id = trans.request().getHeader((byte) 7).getString();
			callback.onPackageReceivedFailed(id, (int) trans.request()
					.getHeader((byte) 22).getInt64(), desc);
		} else if (event == Challenge) {
			callback.onChallengeFailed(desc);
		} else if (event == Authenticate) {
			callback.onAuthenticateFailed(desc);
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		// Timeouts take the failure path, where desc is null if no response arrived.
		onSendFailed(trans);
	}

}
