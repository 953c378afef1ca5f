package com.synolor.gegw.aoi.util;

/**
 * Hex text of message sequence numbers.
 */
public class HexUtils {
	public static String toHex(int value) {
		return Integer.toHexString(value).toUpperCase();
	}

	public static int parseHex(String hex) {
		return (int) Long.parseLong(hex.trim(), 16);
	}
}
