package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4Ask;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Asks the server whether a mobile number is online as an IM user (method 9, the number in header
 * 2). OK means online; another status means not online, with the last logon time in header 20
 * when the server gives it.
 */
public class CinAsk implements CinTransactionEvent {
	private static CinClient _client;
	private Event4Ask event;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public void setEvent(Event4Ask event) {
		this.event = event;
	}

	public void ask(long mobileNo) {
		CinRequest request = new CinRequest((byte) 9);
		request.addHeader(new CinHeader((byte) 2, mobileNo));
		CinTransaction trans = _client.createTransaction(request, this);
		trans.setStateObject(mobileNo);
		trans.sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		long mobileNo = (Long) transaction.getStateObject();
		if (transaction.response().isResponseCode((byte) -128)) {
			event.onUserOnline(mobileNo);
		} else {
			CinHeader last = transaction.response().getHeader((byte) 20);
			event.onUserNotOnline(mobileNo, last == null ? 0 : last.getInt64());
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		event.onAskFailed((Long) transaction.getStateObject());
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		event.onAskFailed((Long) transaction.getStateObject());
	}
}
