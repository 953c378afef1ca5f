/*
 * Decodes URL-encoded text with URLDecoder and trims it, but returns strings accepted by
 * Utils.isHttpUrl unchanged and turns null into an empty string.
 */
package elmero.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MMURLDecoder {

	public static String decode(String url) {
		if (url == null) return "";
		if (Utils.isHttpUrl(url)) {
			return url;
		} else {
			return URLDecoder.decode(url).trim();
		}
	}

	public static String decode(String url, String encoding) throws UnsupportedEncodingException {
		if (url == null) return "";
		if (Utils.isHttpUrl(url)) {
			return url;
		} else {
			return URLDecoder.decode(url, encoding).trim();
		}
	}
}
