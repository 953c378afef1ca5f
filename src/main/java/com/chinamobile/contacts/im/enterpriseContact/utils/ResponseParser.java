package com.chinamobile.contacts.im.enterpriseContact.utils;

import java.net.URLDecoder;

/**
 * Text fields of the enterprise ("eab") replies travel URL-encoded (UTF-8); decode gives the plain
 * text, and a value that is not valid URL encoding comes back as it is.
 */
public class ResponseParser {

	public static String decode(String value) {
		if (value == null || value.indexOf('%') < 0 && value.indexOf('+') < 0) {
			return value;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
