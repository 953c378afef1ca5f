/*
 * Serializable holder whose only state is a string-to-string map of image paths, created empty.
 */
package cn.com.xy.sms.sdk.title;

import java.io.Serializable;
import java.util.HashMap;

public class BusinessTitle implements Serializable {
	public HashMap<String, String> imagePathMap;

	public BusinessTitle() {
		imagePathMap = new HashMap<String, String>();
	}
}
