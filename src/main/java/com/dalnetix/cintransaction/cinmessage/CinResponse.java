package com.dalnetix.cintransaction.cinmessage;

/**
 * A CIN response: the first byte is the status (0x80 = OK). A response to a request carries the
 * request's From, To and Csequence headers, so that its key finds the request's transaction.
 */
public class CinResponse extends CinMessage {
	public CinResponse(byte status) {
		super(status);
	}

	public CinResponse(CinRequest request, byte status) {
		super(status);
		if (request != null) {
			addHeader(request.From);
			addHeader(request.To);
			addHeader(request.Csequence);
		}
	}

	public byte getStatusCode() {
		return _method;
	}

	public boolean isResponseCode(byte status) {
		return _method == status;
	}
}
