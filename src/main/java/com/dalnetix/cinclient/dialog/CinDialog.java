/*
 * Represents a conversation with one peer and sends its requests through a CinClient that
 * initialize stores statically for every instance. Requests are built by hand, addressed with a
 * cached peer header and sent with no transaction listener, so their replies are not observed
 * here.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinDialog {
	/**
	 * initialize must run before readReply, typing or getToSelfHeader, all of which use this
	 * shared field.
	 */
	private static CinClient _client;
	public long _peerId;

	long _mobileNum;

	public Event4Dialog Event;

	CinDialog(long peerId) {
		_peerId = peerId;
	}

	public CinDialog(long peerId, Event4Dialog eventHandler) {
		_peerId = peerId;
		Event = eventHandler;
	}

	public static void initialize(CinClient client) {
		_client = client;

	}

	public ClientMessage createMessage(String text, Event4Message eventHandler) {
		ClientMessage msg = ClientMessage
				.createClientMessage(_peerId, text, eventHandler);
		// Only a positive mobile number is copied to the message; 0, the default, leaves it unset.
		if (_mobileNum > 0) {
			msg.setMoblieNum(_mobileNum);
		}
		return msg;
	}

	public ClientVoice createVoice(long mobileNum, byte[] data) {
		return null;
	}

	private CinHeader peerHeader;

	/**
	 * Built once from _peerId and cached, so a later change to _peerId does not reach this header.
	 */
	public CinHeader getPeerHeader() {
		if (peerHeader == null)
			peerHeader = new CinHeader((byte) 2, _peerId);
		return peerHeader;
	}

	public long getPeerId() {
		return _peerId;
	}

	public CinHeader getToSelfHeader() {
		return _client.getToSelfHeader();
	}

	public void readReply(byte[] serverMsgKey) {
		CinRequest request = new CinRequest((byte) 4);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 5, serverMsgKey));
		// A null listener means the reply to this receipt reaches no handler here; typing sends
		// the same way.
		_client.createTransaction(request, null).sendRequest();
	}

	public void setMobileNum(long mobileNum) {
		this._mobileNum = mobileNum;
	}

	public void typing() {
		CinRequest request = new CinRequest((byte) 12);
		request.addHeader(getPeerHeader());
		_client.createTransaction(request, null).sendRequest();
	}

}
