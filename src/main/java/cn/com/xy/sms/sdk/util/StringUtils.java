package cn.com.xy.sms.sdk.util;

import java.security.MessageDigest;

public class StringUtils {

	/** True for null and for text that is blank after trimming. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of str; "" if it cannot be computed. */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
