/*
 * Constants for the SMS filter plug-in; PLUGTYPE and PLUGCH form the plug header, and PLUGURL is
 * built from a base server URL.
 */
package com.draderex.openability.smsfilter.net;

public class SmsFilterSetting {

	public static final String PLUGTYPE = "YZNL";
	public static final String PLUGCH = "HTXL";
	public static String PLUGURL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/opencapacity/service";
	public static final String PROTOCOL = "1.0.0";
	public static final String PLUGVER = "1.0.0";
	
	
}
