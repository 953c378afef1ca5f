/*
 * Queries the voice-mood information of a given user and passes the result to subclass callbacks.
 * getVoiceMoodeInfo sends one request with event 0x30 and the receptor through the shared static
 * client, with this object as callback. On success the response headers are unpacked into type,
 * rate, update time, length and message ID for onGetVoiceMoodInfoOK; otherwise
 * onGetVoiceMoodInfoFailed receives a code.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class GetVoiceMood implements CinTransactionEvent {

	public final static byte Event_GetVoiceMoodInfo = 0x30;

	private static CinClient _client;

	public static void initialize(CinClient client) {
		GetVoiceMood._client = client;
	}

	public GetVoiceMood() {
	}

	public void getVoiceMoodeInfo(long receptor) {
		CinRequest r = new CinRequest((byte) 18);

		CinHeader eHeader = new CinHeader((byte) 13,
				Event_GetVoiceMoodInfo);
		r.addHeader(eHeader);

		CinHeader receptorHeader = new CinHeader((byte) 2, receptor);
		r.addHeader(receptorHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	public abstract void onGetVoiceMoodInfoFailed(byte code);

	public abstract void onGetVoiceMoodInfoOK(long type, long rate,
			long updateTime, long len, byte[] messageID);

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			// Header mapping: 10 is type, 19 rate, 6 update time, 21 length and 5 the raw message
			// ID bytes, matching the type, rate and message ID codes CinVoiceMood sends.
			this.onGetVoiceMoodInfoOK(transaction.response().getHeader(
					(byte) 10).getInt64(), transaction.response()
					.getHeader((byte) 19).getInt64(), transaction
					.response().getHeader((byte) 6)
					.getInt64(), transaction.response().getHeader(
					(byte) 21).getInt64(), transaction
					.response().getHeader((byte) 5).getValue());
		} else {
			// A rejected response passes on its own status code.
			this.onGetVoiceMoodInfoFailed(transaction.response()
					.getStatusCode());
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		// With no response to read, send failures and timeouts both report 0 and cannot be told
		// apart.
		this.onGetVoiceMoodInfoFailed((byte) 0);
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.onGetVoiceMoodInfoFailed((byte) 0);
	}
}
