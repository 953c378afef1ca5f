package com.dalnetix.cinclient;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Helpers of the CIN client: message ids, group ids and the byte form of credentials.
 */
public class CinHelper {
	/** Group ids are at or above this; user ids (and mobile numbers) stay below it. */
	public static final long GROUP_ID_BASE = 1L << 40;

	/** A new message id: the 16 bytes of a random UUID. */
	public static byte[] getUUID() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer buf = ByteBuffer.allocate(16);
		buf.putLong(uuid.getMostSignificantBits());
		buf.putLong(uuid.getLeastSignificantBits());
		return buf.array();
	}

	/** The hex text of an id, e.g. for use as a map key. */
	public static String bytes2String(byte[] b) {
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString();
	}

	public static boolean isGroupId(long id) {
		return id >= GROUP_ID_BASE;
	}

	/** The bytes of a hex string (such as an MD5 digest); other text gives its UTF-8 bytes. */
	public static byte[] toByteArray(String s) {
		if (s == null) {
			return null;
		}
		if (s.length() % 2 == 0 && s.matches("[0-9a-fA-F]*")) {
			byte[] b = new byte[s.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
			}
			return b;
		}
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
