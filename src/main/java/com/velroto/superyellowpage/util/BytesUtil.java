/*
 * Static helpers for converting between 4-byte big-endian integers and byte arrays, hex-encoding
 * bytes, comparing unsigned byte arrays and gunzipping bytes into UTF-8 text. The int converters
 * share one static 4-byte buffer and the hex methods share one StringBuffer. An array returned by
 * int2byteArray is therefore overwritten by the next int conversion, and concurrent callers use
 * the same storage.
 */
package com.velroto.superyellowpage.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class BytesUtil {
	/** 解压byte[]时的缓存大小 */
	public static final int BUFFER_SIZE = 2048;

	private static byte[] intBytes = new byte[4];

	/** bytesToHexString共用的缓冲区，每次使用前会先setLength(0) */
	private static StringBuffer hexBuffer = new StringBuffer(16);

	/**
	 * 将byte[]转成int
	 * 
	 * @param byteArray
	 * @return
	 */
	public static int byteArray2int(final byte[] byteArray) {
		// Copies from the end of both arrays, so only the last four bytes count and shorter input
		// is padded with leading zeros: {0x01, 0x02} becomes {0,0,1,2} and returns 258.
		int index = intBytes.length - 1;
		int index2 = byteArray.length - 1;
		while (index >= 0) {
			if (index2 >= 0) {
				intBytes[index] = byteArray[index2];
			} else {
				intBytes[index] = 0;
			}
			index--;
			index2--;
		}
		// Masking with 0xff stops sign extension, so byte 0x80 contributes 128 rather than -128.
		return ((intBytes[0] & 0xff) << 24)
				+ ((intBytes[1] & 0xff) << 16)
				+ ((intBytes[2] & 0xff) << 8)
				+ ((int) intBytes[3] & 0xff);
	}

	/**
	 * 将byte[]转成int
	 * 
	 * @param byteArray
	 * @param from
	 * @param to
	 * @return
	 */
	public static int byteArray2int(final byte[] byteArray, int from, int to) {
		int index = intBytes.length - 1;
		// Same right-aligned copy over the range [from, to); when to - from exceeds 4, only the
		// four bytes just before to are used.
		int index2 = to - 1;
		while (index >= 0) {
			if (index2 >= from) {
				intBytes[index] = byteArray[index2];
			} else {
				intBytes[index] = 0;
			}
			index--;
			index2--;
		}
		return ((intBytes[0] & 0xff) << 24)
				+ ((intBytes[1] & 0xff) << 16)
				+ ((intBytes[2] & 0xff) << 8)
				+ ((int) intBytes[3] & 0xff);
	}

	/**
	 * 将byte[]转换为 hex string
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToHexString(final byte[] bytes) {
		// Clearing the shared buffer first keeps text from a previous call out of this result.
		hexBuffer.setLength(0);
		for (int i = 0; i < bytes.length; i++) {
			final int begin = bytes[i];
			final String hex = Integer.toHexString(begin & 0xFF);
			// Single-digit values get a leading 0 so every byte maps to two characters, e.g. 0x0a
			// to "0a".
			if (hex.length() < 2) {
				hexBuffer.append(0);
			}
			hexBuffer.append(hex);
		}
		return hexBuffer.toString();
	}

	/**
	 * 将byte[]转换为 hex string
	 * 
	 * @param bytes
	 * @param from
	 * @param to
	 * @return
	 */
	public static String bytesToHexString(final byte[] bytes, int from, int to) {
		hexBuffer.setLength(0);
		for (int i = from; i < to; i++) {
			final int begin = bytes[i];
			final String hex = Integer.toHexString(begin & 0xFF);
			if (hex.length() < 2) {
				hexBuffer.append(0);
			}
			hexBuffer.append(hex);
		}
		return hexBuffer.toString();
	}

	/**
	 * 比较两个byte[]中的大小，当数据是无符号整数编码后，使用该函数可以便于比较。
	 * 
	 * @param v1
	 * @param v2
	 * @return 返回0，表示相等；返回1，表示v1大于v2；返回-1，表示v1小于v2
	 */
	public static int compare(final byte[] v1, final byte[] v2) {
		int result = 0;
		// Loops over v1's length, so v2 must be at least as long; the first differing byte decides
		// the result, and identical bytes give 0.
		for (int i = 0; i < v1.length; i++) {
			final int x = v1[i] & 0xff; // 转成int的原因为byte在Java中为有符号数，而我们需要的是无符号的比较
			final int y = v2[i] & 0xff;
			if (x > y) {
				result = 1;
				break;
			} else if (x < y) {
				result = -1;
				break;
			}
		}
		return result;
	}

	/**
	 * 用GZIP解压byte[]，并将解压后的内容按UTF-8转为字符串。
	 * 
	 * @param input
	 *            待解压的byte[]
	 * @return
	 */
	public static String decompress(byte[] input) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		String str = null;
		try {
			GZIPInputStream zipInputStream = new GZIPInputStream(
					new ByteArrayInputStream(input));
			byte[] byteData = new byte[BUFFER_SIZE];
			while (true) {
				// Reads in 2048-byte chunks until -1; on an IOException the stack trace is printed
				// and null is returned.
				final int step = zipInputStream.read(byteData, 0, BUFFER_SIZE);
				if (step == -1) {
					break;
				}
				byteArrayOutputStream.write(byteData, 0, step);
			}
			zipInputStream.close();
			byteArrayOutputStream.flush();
			str = byteArrayOutputStream.toString("UTF-8");
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 将int转成byte[]
	 * 
	 * @param integer
	 * @return
	 */
	public static byte[] int2byteArray(final int integer) {
		// Big-endian split: 258 gives {0,0,1,2}. The returned array is the shared buffer itself,
		// not a copy.
		intBytes[0] = (byte) (integer >>> 24);
		intBytes[1] = (byte) (integer >>> 16);
		intBytes[2] = (byte) (integer >>> 8);
		intBytes[3] = (byte) integer;
		return intBytes;
	}
}
