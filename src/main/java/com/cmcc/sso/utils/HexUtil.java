/*
 * Converts between byte arrays and hexadecimal text, two digits per byte.
 */
package com.cmcc.sso.utils;

public final class HexUtil {
	public static String bytesToHex(byte[] bytesIn) {
		StringBuffer retSb = new StringBuffer();
		for (byte byteIn : bytesIn) {
			// Masking with 0xff stops negative bytes from sign-extending, so -1 becomes "ff",
			// later upper-cased to "FF".
			retSb.append(String.format("%02x", byteIn & 0xff));
		}
		return retSb.toString().toUpperCase();
	}

	public static byte[] hexToBytes(String hex) {
		byte[] bytesIn = hex.getBytes();
		byte[] retBytes = new byte[bytesIn.length / 2];

		// 将每2个ascii字节还原成1个字节
		for (int i = 0; i < retBytes.length; i++) {
			// "A5" gives 0xA shifted to 0xA0, ORed with 0x5, giving 0xA5; an odd last character is
			// dropped, and a non-hex one throws NumberFormatException.
			retBytes[i] = (byte) ((byte) (Byte.decode("0x"
					+ new String(new byte[] { bytesIn[i << 1] })) << 4) | Byte
					.decode("0x"
							+ new String(new byte[] { bytesIn[((i << 1) + 1)] })));
		}

		return retBytes;
	}
}
