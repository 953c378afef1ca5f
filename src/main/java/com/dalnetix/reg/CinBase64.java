package com.dalnetix.reg;

import android.util.Base64;

/**
 * Base64 of the registration API: URL-safe, without padding or line breaks, so that values go
 * into a query string as they are; response bodies come back in the same form.
 */
public class CinBase64 {
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, FLAGS);
	}

	/** The mobile number (or user id) as base64 of its decimal digits. */
	public static String base64MobileNum(Long number) {
		return encode(String.valueOf(number).getBytes());
	}
}
