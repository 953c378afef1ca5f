/*
 * Fetches emoticon package data over a CinClient. getIndex and getPackage each build a type 27
 * request and send it as a transaction, with this object as its listener. The three transaction
 * callbacks turn each reply into one of four abstract callbacks that a subclass implements. They
 * branch on the request's Event value, 4 for index and 5 for package, and read the package id and
 * index back from the request's own headers. All instances share one static client, so initialize
 * must run before any request is sent.
 */
package com.dalnetix.cinclient.service.emoticon;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class EmoticonImage implements CinTransactionEvent {

    @Override
    public void onResponseReceived(CinTransaction transaction) {
	// Only status 0x80 takes the success path; any other status is reported through onSendFailed,
	// the same way a timeout is.
	if (transaction.response().getStatusCode() == (byte) 0x80) {
	    int event = (int) transaction.request().Event.getInt64();
	    if (event == 4) {
		// The index reply body is itself an encoded message, with the total in header 0x1 and the
		// page size in header 0x2.
		CinMessage msg = CinMessageReader.parse(transaction.response().getBody().getValue());
		long packageId = transaction.request().getHeader((byte) 0x12).getInt64();
		long total = msg.getHeader((byte) 0x1).getInt64();
		long pageSize = msg.getHeader((byte) 0x2).getInt64();
		// pageCount is total divided by pageSize, rounded up: total 25 and pageSize 10 give (25 +
		// 9) / 10 = 3. pageSize must be nonzero for this division.
		this.onGetIndexOk(packageId, total, pageSize, (int) ((total + pageSize - 1) / pageSize));
	    }
	    else if (event == 5) {
		this.onGetPackageOk(
			transaction.request().getHeader((byte) 0x12).getInt64(),
			transaction.request().getHeader((byte) 0x16).getInt64(),
			transaction.response().getBody().getValue());
	    }
	}
	else {
	    this.onSendFailed(transaction);
	}
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
	// An event other than 4 or 5 gets no callback here or in onResponseReceived.
	int event = (int) transaction.request().Event.getInt64();
	if (event == 4) {
	    this.onGetIndexFailed(transaction.request().getHeader((byte) 0x12).getInt64());
	}
	else if (event == 5) {
	    this.onGetPackageFailed(transaction.request().getHeader((byte) 0x12).getInt64(),
		    transaction.request().getHeader((byte) 0x16).getInt64());
	}
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
	this.onSendFailed(transaction);

    }

    public void getIndex(long packageId) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 4));
	request.addHeader(new CinHeader((byte) 0x12, packageId));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    /**
     * @param packageId 包ID
     * @param index 表情序号
     */
    public void getPackage(long packageId, int index) {
	CinRequest request = new CinRequest((byte) 27);
	request.addHeader(new CinHeader((byte) 13, (byte) 5));
	request.addHeader(new CinHeader((byte) 0x12, packageId));
	request.addHeader(new CinHeader((byte) 0x16, index));
	CinTransaction trans = _client.createTransaction(request, this);
	trans.sendRequest();
    }

    public abstract void onGetIndexOk(long packageId, long total, long pageSize, int pageCount);

    public abstract void onGetIndexFailed(long packageId);

    public abstract void onGetPackageOk(long packageId, long startIndex, byte[] package_data);

    public abstract void onGetPackageFailed(long packageId, long startIndex);

    private static CinClient _client;

    public static void initialize(CinClient client) {
	EmoticonImage._client = client;
    }
}
