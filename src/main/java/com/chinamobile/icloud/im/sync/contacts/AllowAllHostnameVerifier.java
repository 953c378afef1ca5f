/*
 * Hostname verifier that hands every check to the platform's default HTTPS verifier, so it returns
 * exactly the system's decision.
 */
package com.chinamobile.icloud.im.sync.contacts;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
