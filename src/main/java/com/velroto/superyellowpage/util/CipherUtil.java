/*
 * Static encoding helpers: Base64 encoding, hex and byte conversion, a SHA-1 hex digest, and a
 * reversible pair for stored text. encryptBASE64 gzips the UTF-8 bytes and Base64-encodes them,
 * while decrypt URL-decodes, Base64-decodes and gunzips back to a string. I/O and encoding
 * failures are printed and produce a null result, and null or empty input to the pair also gives
 * null.
 */
package com.velroto.superyellowpage.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Android中加解码的相关操作
 */
public class CipherUtil {
	/** 解压时缓冲区大小 */
	private static final int READ_BUFFER_SIZE = 1024;

	/** 将十六进制字符转为对应的数值 */
	private static byte hexDigitValue(final char ch) {
		// A digit's position in the lowercase table is its value, so 'c' gives 12; a character not
		// in the table gives -1.
		byte value = (byte) "0123456789abcdef".indexOf(ch);
		return value;
	}

	/**
	 * Base64算法将input字符串编码为string
	 * 
	 * @param input
	 * @return
	 */
	public static String base64(final String input) {
		String base64Code = null;
		try {
			byte[] bytes = input.getBytes("UTF-8");
			// Base64.DEFAULT wraps long output with line breaks, and the returned string keeps
			// them.
			base64Code = new String(Base64.encode(bytes, 0, bytes.length,
					Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base64Code;
	}

	/**
	 * 将byte[]转换为16进制表示的字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToHexString(final byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null here, whereas the BytesUtil version has no such check.
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/** 存储数据时的解码 */
	public static String decrypt(final String input) {
		String decrypt = null;
		if (input != null && input.length() != 0) {
			try {
				// Works in reverse order to encryptBASE64, with an extra URL decode first: URL
				// decoding, then Base64 decoding, then gunzip in 1024-byte reads.
				final byte[] inputBytes = URLDecoder.decode(input, "UTF-8")
						.getBytes("UTF-8");
				byte[] inputByte = Base64.decode(inputBytes, 0,
						inputBytes.length, Base64.DEFAULT);
				ByteArrayInputStream inIn = new ByteArrayInputStream(inputByte);
				GZIPInputStream zipInputStream = new GZIPInputStream(inIn);
				byte[] byteData = new byte[READ_BUFFER_SIZE];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while (true) {
					final int step = zipInputStream.read(byteData, 0,
							READ_BUFFER_SIZE);
					if (step == -1) {
						break;
					}
					out.write(byteData, 0, step);
				}
				zipInputStream.close();
				out.flush();
				byte decode[] = out.toByteArray();
				out.close();
				decrypt = new String(decode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return decrypt;
	}

	/**
	 * 将输入字符串GZIP压缩后用Base64编码
	 * 
	 * @param inputContent
	 * @return String
	 */
	public static String encryptBASE64(final String inputContent) {
		String encryptBASE64;
		encryptBASE64 = null;
		if (inputContent != null && inputContent.length() != 0) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream compressedObjectOut = new GZIPOutputStream(out);
				compressedObjectOut.write(inputContent.getBytes("UTF-8"));
				// Closing the GZIP stream writes its trailer, which is why it happens before
				// toByteArray reads the compressed bytes.
				compressedObjectOut.close();
				byte[] byteEncodeMessage = out.toByteArray();
				out.flush();
				out.close();
				encryptBASE64 = new String(Base64.encode(byteEncodeMessage, 0,
						byteEncodeMessage.length, Base64.DEFAULT), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return encryptBASE64;
	}

	/**
	 * 16进制表示的字符串转换为字节数组
	 * 
	 * @param s
	 *            十六进制字符串
	 * @return byte[] 字节数组
	 */
	public static byte[] hexStringToBytes(final String s) {
		byte[] bytes = null;
		if (s != null && !s.equals("")) {
			// Two characters make one byte, so an odd-length string drops its last character:
			// "abc" gives the single byte 0xab.
			final int byteArrayLength = s.length() / 2;
			final char[] charArray = s.toCharArray();
			bytes = new byte[byteArrayLength];
			for (int i = 0; i < byteArrayLength; i++) {
				int posInCharArray = i * 2;
				// The high digit is shifted four bits and ORed with the low one: "1f" gives (1 <<
				// 4) | 15 = 31.
				int high = hexDigitValue(charArray[posInCharArray]) << 4;
				int low = hexDigitValue(charArray[posInCharArray + 1]);
				bytes[i] = (byte) (high | low);
			}
		}
		return bytes;
	}

	/**
	 * 计算字符串的SHA-1摘要，并以16进制字符串返回
	 * 
	 * @param str
	 *            需要计算摘要的字符串
	 * @return
	 */
	public static String md5(final String str) {
		String hexdigest = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			// getBytes() uses the platform default charset, so for non-ASCII input the digest
			// depends on that charset.
			digest.update(str.getBytes());
			byte[] hash = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				int begin = hash[i];
				String hex = Integer.toHexString(begin & 0xFF);
				if (hex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(hex);
				// The hex string grows byte by byte; a 20-byte SHA-1 digest gives 40 characters.
				// If SHA-1 is unavailable, the empty string is returned.
				hexdigest = hexString.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexdigest;
	}

}
