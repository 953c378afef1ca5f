/*
 * Asks the server for a peer's default portrait and reports the outcome to an
 * Event4DefaultPortrait listener. takeDefaultPortrait sends the request through the shared static
 * client with this object as callback. A success response delivers the peer ID and the response
 * body bytes; a rejected response, send failure or timeout delivers only the peer ID. initialize
 * and setEvent must both be called before a request is made.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4DefaultPortrait;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * 获取默认头像。
 * 
 */

public class DefaultPortrait implements CinTransactionEvent {

	protected static CinClient _client;
	
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * Null until setEvent is called, yet every response handler calls it without a check.
	 */
	Event4DefaultPortrait event;

	public Event4DefaultPortrait getEvent() {
		return event;
	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			// The peer ID is read back from the request's To value, and the image from the
			// response's single body.
			this.event.getDefaultPortraitOK(transaction.request().To
					.getInt64(), transaction.response().getBody().getValue());
		} else {
			this.onSendFailed(transaction);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		this.event.getDefaultPortraitFailed(transaction.request().To.getInt64());
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.onSendFailed(transaction);
	}

	public void setEvent(Event4DefaultPortrait event) {
		this.event = event;
	}

	public void takeDefaultPortrait(long peerId) {
		CinRequest req = new CinRequest((byte) 15);

		CinHeader receptorHeader = new CinHeader((byte) 2, peerId);
		req.addHeader(receptorHeader);
		CinHeader eHeader = new CinHeader((byte) 13, (byte) 2);
		req.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

}
