package com.chinamobile.contacts.im.mobilecard;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The signature of a one-card request: the MD5 (lower-case hex) of its parameters sorted by name
 * as "k1=v1&k2=v2...". getSignature signs the token request, which has no secret yet;
 * getNornmalSignature appends "&access_secret=" and the secret that auth/getToken.json gave.
 */
public class SignatureUtil {

	public static String getSignature(Map<String, String> params) {
		return md5(join(params));
	}

	public static String getNornmalSignature(Map<String, String> params) {
		Context context = App.getAppContext();
		return md5(join(params) + "&access_secret=" + LoginPrefs.getAccessSecret(context));
	}

	private static String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
