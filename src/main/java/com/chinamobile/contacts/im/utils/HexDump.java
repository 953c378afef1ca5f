package com.chinamobile.contacts.im.utils;

/**
 * Hex text of bytes as Android's HexDump writes it: two upper-case digits per byte, no separators
 * (the 139 mail / pim logins send the password in this form).
 */
public class HexDump {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private HexDump() {
	}

	public static String toHexString(byte[] bytes) {
		return bytes == null ? "" : toHexString(bytes, 0, bytes.length);
	}

	public static String toHexString(byte[] bytes, int offset, int length) {
		char[] out = new char[length * 2];
		int j = 0;
		for (int i = offset; i < offset + length; i++) {
			int b = bytes[i] & 0xFF;
			out[j++] = HEX_DIGITS[b >>> 4];
			out[j++] = HEX_DIGITS[b & 0x0F];
		}
		return new String(out);
	}

	public static String toHexString(byte b) {
		return toHexString(new byte[] { b });
	}

	public static byte[] hexStringToByteArray(String hex) {
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
