/*
 * Assembles the text of AOI messages in a shared StringBuilder: the request or response line
 * first, then "key: value" headers, each ended by CRLF. encodeDstBytes turns the DST map of a PSTA
 * into the closing bytes of the message.
 */
package com.synolor.gegw.aoi.util;

import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.StatusCode;

import java.util.Set;

/**
 * <p>
 * Description: 用于构建AOI消息字节串的工具类。
 * </p>
 * 
 */
public final class AoiMessageWriter {
	/**
	 * 根据PSTA对象中的DST Map组装消息体中DST的二进制数据。Map中存放各DST及其布尔状态。
	 * 
	 * @param psta
	 *            PSTA对象
	 * @return DST的二进制
	 */
	public static byte[] encodeDstBytes(PSTA psta) {
		StringBuilder buff = new StringBuilder();
		// An empty map writes no DST line, so the result is only the blank CRLF line.
		if (psta.getDst().size() > 0) {
			buff.append("DST: ");
			boolean b = false;
			for (String key : psta.getDst().keySet()) {
				if (b)
					buff.append(",");
				buff.append("(");
				buff.append(key);
				buff.append(",");
				buff.append(psta.getDst().get(key) ? "YES" : "NO");
				buff.append(")");
				b = true;
			}
			buff.append("\r\n");
		}
		// This extra CRLF is the blank line that ends the header block.
		buff.append("\r\n");
		return buff.toString().getBytes();
	}

	public static void appendHeader(StringBuilder buffer, String key,
			String value) {
		buffer.append(key);
		buffer.append(": ");
		buffer.append(value);
		buffer.append("\r\n");
	}

	public static void appendIntHeader(StringBuilder buffer, String key,
			int value) {
		buffer.append(key);
		buffer.append(": ");
		buffer.append(value);
		buffer.append("\r\n");
	}

	public static void appendRequestLine(StringBuilder buff, AoiMethod method) {
		buff.append(method.toString());
		buff.append(" AOP/2.0");
		buff.append("\r\n");
	}

	/**
	 * The method name is joined directly to "RSP", giving a line such as "<method>RSP AOP/2.0
	 * <code> <desc>".
	 */
	public static void appendResponseLine(StringBuilder buff, AoiMethod method,
			StatusCode statusCode) {
		buff.append(method.toString());
		buff.append("RSP AOP/2.0 ");
		buff.append(statusCode.value());
		buff.append(" ");
		buff.append(statusCode.getDesc());
		buff.append("\r\n");
	}

	/**
	 * Prepends zeros up to eight characters, so "12" becomes "00000012"; null and strings of eight
	 * or more characters are returned unchanged.
	 */
	public static String padToEightDigits(String text) {
		if (text != null && text.length() < 8) {
			String prefix = "";
			for (int i = 0; i < 8 - text.length(); i++) {
				prefix = "0" + prefix;
			}
			text = prefix + text;
		}
		return text;
	}
}
