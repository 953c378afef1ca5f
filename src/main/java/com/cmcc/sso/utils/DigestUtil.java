/*
 * Produces lowercase hex digests of a file, a string or a byte array through MessageDigest, and
 * offers non-blank and format checks for input strings. computeFileDigest uses one static
 * MessageDigest created when the class loads, while the string and byte variants create their own
 * on each call. Algorithm lookup failures are printed and give an empty string. Every validator
 * rejects null and whitespace-only input before any other check.
 */
package com.cmcc.sso.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public final class DigestUtil {
    private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
	    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static char[] hexTable = {};

    private static MessageDigest messageDigest = null;
    static {
	// Any exception from the lookup is swallowed, leaving the field null.
	try {
	    messageDigest = MessageDigest.getInstance("");
	} catch (Exception e) {
	}
    }

    /**
     * 哈希指定文件
     * 
     * @param file
     * @return
     */
    public static String computeFileDigest(File file) {

	String digestStr = "";
	try {
	    FileInputStream in = new FileInputStream(file);

	    // Maps the whole file read-only, so the digest reads it without copying it into an array.
	    MappedByteBuffer byteBuffer = in.getChannel().map(
		    FileChannel.MapMode.READ_ONLY, 0, file.length());

	    // The shared digest is fed here, and digest() below resets it, so one call's data does not
	    // carry into the next.
	    messageDigest.update(byteBuffer);

	    in.close();

	    byte[] digestBytes = messageDigest.digest();

	    digestStr = bytesToHexRange(digestBytes, 0, digestBytes.length);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return digestStr;
    }

    /**
     * 哈希指定字符串
     * 
     * @param str
     * @return
     */
    public static String computeStringDigest(String str) {
	String digestStr = "";
	try {
	    MessageDigest digest = MessageDigest.getInstance("");
	    // The string is encoded as US-ASCII, where characters outside ASCII are replaced, so
	    // different non-ASCII strings can give the same digest.
	    byte[] digestBytes = digest.digest(EncodingUtils.getAsciiBytes(str));

	    digestStr = bytesToHex(digestBytes);
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}

	return digestStr;
    }

    public static String computeBytesDigest(byte[] bytes) {
	String digestStr = "";
	try {
	    MessageDigest digest = MessageDigest.getInstance("");
	    byte[] digestBytes = digest.digest(bytes);

	    digestStr = bytesToHex(digestBytes);
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}

	return digestStr;
    }

    private static String bytesToHexRange(byte[] buffer, int start, int len) {

	StringBuffer sb = new StringBuffer(len * 2);

	for (int i = 0; i < len; i++) {
	    byte b = buffer[i];

	    // Writes two characters per byte, high nibble first, looked up in hexTable.
	    char high = hexTable[(b & 0xF0) >> 4];
	    char low = hexTable[b & 0x0F];

	    sb.append(high);
	    sb.append(low);
	}

	return sb.toString();
    }

    /**
     * 将字节数组转换为十六进制
     * 
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes) {
	int n = bytes.length;
	char[] hexChars = new char[n << 1];

	for (int i = 0; i < n; ++i) {
	    // Masking the int-widened byte removes sign extension: byte 0xA5 (-91) gives high 10 and
	    // low 5, so "a5".
	    int low = bytes[i] & 0x0F;
	    int high = (bytes[i] & 0xF0) >> 4;

	    // Byte i fills positions 2i and 2i+1 of the output.
	    hexChars[i << 1] = hexDigits[high];
	    hexChars[i << 1 | 1] = hexDigits[low];
	}

	return (new String(hexChars));
    }

    /**
     * 判断字符串是否为null或空字符串
     * 
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
	return (null == str || str.trim().length() == 0);
    }

    /**
     * 6-16位
     */
    public static boolean isValidPasswordLength(String str) {
	if (isBlank(str)) {
	    return false;
	}
	// The length includes surrounding spaces even though blankness is judged after trimming, so "
	// abcd " (6 characters) passes; the range 6 to 16 is inclusive.
	boolean flag = (str.length() >= 6) && (str.length() <= 16);
	return flag;
    }

    public static boolean isValidFormatC(String str) {
	if (isBlank(str)) {
	    return false;
	}
	// String.matches must match the entire string, not just part of it.
	return str.matches("");
    }

    public static boolean isValidFormatD(String str) {
	if (isBlank(str)) {
	    return false;
	}
	return str.matches("");
    }

    public static boolean isValidFormatE(String str) {
	if (isBlank(str)) {
	    return false;
	}
	return str.matches("");
    }

    /**
     * 以字符串形式输入, 进行格式正则验证.
     * 
     * @param str
     * @return
     */
    public static boolean isNonBlankAndMatches(String str) {
	if (isBlank(str)) {
	    return false;
	}

	return str.matches("");
    }

}
