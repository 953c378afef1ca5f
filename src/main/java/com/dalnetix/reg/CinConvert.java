package com.dalnetix.reg;

import com.dalnetix.cinclient.CinHelper;

/**
 * Conversions of registration values.
 */
public class CinConvert {
	/** The bytes of a credential string (hex, else UTF-8). */
	public static byte[] toByteArray(String s) {
		return CinHelper.toByteArray(s);
	}
}
