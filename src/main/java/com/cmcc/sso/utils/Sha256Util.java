/*
 * Computes SHA-256 digests and returns them as 64 uppercase hex characters, or an empty string if
 * the digest cannot be made; each result is also logged under the tag Sha256.
 */
package com.cmcc.sso.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Util {

	public static String sha256(String data) {
		String ret = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// Text is encoded as UTF-8 before hashing, so both overloads agree for the same UTF-8
			// bytes.
			byte[] digest = md.digest(data.getBytes("UTF-8"));
			ret = HexUtil.bytesToHex(digest);
			Log.d("Sha256", ret);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String sha256(byte[] data) {
		String ret = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(data);
			ret = HexUtil.bytesToHex(digest);
			Log.d("Sha256", ret);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
