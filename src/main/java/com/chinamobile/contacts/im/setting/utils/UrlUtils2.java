package com.chinamobile.contacts.im.setting.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.ServerUrls;

public class UrlUtils2 {

	/**
	 * The session token goes only to pages of the app's own servers (the host of
	 * ServerUrls.BASE_URL); other pages, such as an advertiser's, get the url as it is.
	 */
	public static boolean needsToken(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(ServerUrls.BASE_URL).getHost());
	}
}
