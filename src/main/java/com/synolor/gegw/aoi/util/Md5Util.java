/*
 * Returns the 16-byte MD5 digest of the input, or null after printing the trace if MD5 is
 * unavailable.
 */
package com.synolor.gegw.aoi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	public static byte[] md5(byte[] bytes) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(bytes);
			return digester.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
