/*
 * Passes each hostname check to the default verifier that HttpsURLConnection held when this class
 * loaded, and rejects the host when there is none.
 */
package com.chinamobile.contacts.im.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier{
	
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	@Override
    public boolean verify(String host, SSLSession session) {
		// Also rejects when that default is this class, which would otherwise delegate to itself.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof AllowAllHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(host, session);
    }
}
