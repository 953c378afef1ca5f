/*
 * Hashes a string's bytes with a named MessageDigest algorithm and returns the digest as lowercase
 * hex, two characters per byte.
 */
package elmero.util;

import java.security.MessageDigest;

/**
 * 摘要计算工具。
 * 
 * 
 */
public class CypherUtil {

	/**
	 * 计算摘要
	 * 
	 * @param cypherType
	 *            摘要算法名称
	 * @param content
	 *            被计算的内容
	 * @return 十六进制的摘要字符串，算法不可用时返回空串
	 */
	public static String encrypt(String cypherType, String content) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(cypherType);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		md.update(content.getBytes());
		byte[] cipher = md.digest();

		StringBuffer buf = new StringBuffer();
		// Each byte is widened to 0..255 and padded: -1 becomes 255, "ff"; 10 becomes "0a".
		for (int offset = 0, b; offset < cipher.length; offset++) {
			b = cipher[offset];
			if (b < 0x00)
				b += 256;
			if (b < 16)
				buf.append("0");
			buf.append(Integer.toHexString(b));
		}

		return buf.toString();
	}

}
