/*
 * Produces request identifiers as random UUID strings, new each call.
 */
package com.chinamobile.precall.utils;

import java.util.UUID;

public class StringUtil {

	public static String generateRequestID() {
		return UUID.randomUUID().toString();
	}

}
