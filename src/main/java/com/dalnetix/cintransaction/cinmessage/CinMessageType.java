package com.dalnetix.cintransaction.cinmessage;

/**
 * Kind of a CIN message: a request carries a method byte (0..127), a response a status byte with
 * the high bit set (0x80 = OK).
 */
public enum CinMessageType {
	CinRequest, CinResponse
}
