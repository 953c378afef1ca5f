/*
 * Drives the emoticon list service over a shared static CinClient. Each request method sends a
 * type 27 request whose header 13 carries a command byte: 1, 2, 3, 6, 7 or 9. Replies come back
 * through onResponseReceived, onSendFailed and onTimeout. These route on the first byte of the
 * request's Event value to a matching pair of abstract success and failure callbacks. Subclasses
 * supply those callbacks, and initialize must be called before any request method, since all of
 * them use the static client.
 */
package com.dalnetix.cinclient.service.emoticon;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

public abstract class EmoticonList implements CinTransactionEvent {

    public EmoticonList() {

    }

    @Override
    public void onResponseReceived(CinTransaction transaction) {
	// Only the first byte of the Event value is read, so routing works for one-byte command values
	// like those the request methods send.
	byte command = transaction.request().Event.getValue()[0];

	if (transaction.response().isResponseCode((byte) 0x80)) {
	    // Commands not listed here, such as 4 or 5, get no callback even on success.
	    switch (command) {
	    case 0x1:
		this.onGetListVersionOk(transaction.response().getHeader((byte) 0x15).getInt64());
		break;

	    case 0x2:
		this.onGetListOk(transaction.response().getBodys());
		break;

	    case 0x3:
		// The response must carry at least three bodies, handed over in order as thumbIcon,
		// httpIcon and preview.
		this.onGetThumbOk(
			transaction.request().getHeader((byte) 0x12).getInt64(),
			transaction.response().getBodys().get(0).getValue(),
			transaction.response().getBodys().get(1).getValue(),
			transaction.response().getBodys().get(2).getValue());
		break;

	    case 0x6:
		this.onGetOrderdListOk(transaction.response().getBodys());
		break;

	    case 0x7:
		this.onOrderOk(transaction.request().getHeader((byte) 0x12).getInt64());
		break;

	    case 0x9:
		this.onGetInfoOk(transaction.response().getBodys());
		break;
	    }
	}
	else if (transaction.response().isResponseCode((byte) 0x81)) {
	    if (command == 0x2) {
		this.onListChanged(transaction.response().getHeader((byte) 0x15).getInt64());
	    }
	    else {
		this.onSendFailed(transaction);
	    }
	}
	else {
	    this.onSendFailed(transaction);
	}
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
	// message stays null when no response arrived, as on timeout, or when the response has no
	// body.
	String message = null;
	if (transaction.response() != null && transaction.response().getBody() != null)
	    message = transaction.response().getBody().getString();
	// Commands not listed here are dropped without any callback.
	switch (transaction.request().Event.getValue()[0]) {
	case 0x1:
	    this.onGetListVersionFailed(message);
	    break;

	case 0x2:
	    this.onGetListFailed(message);
	    break;

	case 0x3:
	    this.onGetThumbFailed(message);
	    break;

	case 0x6:
	    this.onGetOrderedListFailed(message);
	    break;

	case 0x7:
	    // The package id is read from the request, not the response, so it is available even when
	    // no reply came.
	    this.onOrderFailed(transaction.request().getHeader((byte) 0x12).getInt64(), message);
	    break;

	case 0x9:
	    this.onGetInfoFailed(message);
	    break;
	}
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
	onSendFailed(transaction);
    }

    public void getListVersion() {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 0x1));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public void getList(long version, int startIndex, int endIndex) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 0x2));
	// Headers 0x15, 0x16 and 0x13 carry the version, start index and end index, in that order.
	request.addHeader(new CinHeader((byte) 0x15, version));
	request.addHeader(new CinHeader((byte) 0x16, startIndex));
	request.addHeader(new CinHeader((byte) 0x13, endIndex));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public void getThumb(long packageId) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 0x3));
	request.addHeader(new CinHeader((byte) 0x12, packageId));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public void getOrderedList() {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 0x6));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public void order(long packageId) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 7));
	request.addHeader(new CinHeader((byte) 0x12, packageId));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public void getEmoticonInfo(ArrayList<Long> packageIds) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 9));
	// One 0x12 header is added per id, in list order. An empty list sends only the command header,
	// and a null element throws NullPointerException on unboxing.
	for (Long id : packageIds) {
	    request.addHeader(new CinHeader((byte) 0x12, id.longValue()));
	}
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public abstract void onGetListVersionFailed(String message);

    public abstract void onGetListFailed(String message);

    public abstract void onGetThumbFailed(String message);

    public abstract void onGetOrderedListFailed(String message);

    public abstract void onGetInfoFailed(String message);

    public abstract void onOrderFailed(long paclageId, String message);

    public abstract void onGetListVersionOk(long version);

    public abstract void onGetListOk(ArrayList<CinBody> cinBodys);

    public abstract void onGetThumbOk(long packetId, byte[] thumbIcon, byte[] httpIcon, byte[] preview);

    public abstract void onGetOrderdListOk(ArrayList<CinBody> cinBodys);

    public abstract void onGetInfoOk(ArrayList<CinBody> cinBodys);

    public abstract void onOrderOk(long packageId);

    public abstract void onListChanged(long version);

    private static CinClient _client;

    public static void initialize(CinClient client) {
	EmoticonList._client = client;
    }
}
