package com.chinamobile.contacts.im.feiliao;

/**
 * Reports a caught failure of a third-party call to the Feiliao error log.
 */
public class ErrorReporter {

	public static void report(String tag, String message) {
		FeiliaoLogger.logError(tag, message);
	}
}
