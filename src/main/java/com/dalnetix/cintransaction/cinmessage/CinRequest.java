package com.dalnetix.cintransaction.cinmessage;

/**
 * A CIN request: the first byte is the method.
 */
public class CinRequest extends CinMessage {
	public CinRequest(byte method) {
		super(method);
	}
}
