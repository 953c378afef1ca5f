/*
 * Represents one key/value pair. pack writes k and then a CDATA-wrapped v. When k is MSGCONTENT,
 * pack first cuts v down to at most 4000 UTF-8 bytes on a code-point boundary.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.CommonUtil;

import java.io.UnsupportedEncodingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMMsgKV {
	/**
	 * Byte limit for MSGCONTENT values, measured in UTF-8.
	 */
	private static final int MAX_MSGCONTENT_LENGTH = 4 * 1000;
	@Element(name = "k", required = false)
	public String k;
	@Element(name = "v", required = false)
	public String v;

	public CPMMsgKV() {
	}

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		builder.append("<k>").append(null == k ? "" : k).append("</k>");
		// The truncated text replaces v itself, so the object keeps the shortened value after pack
		// returns.
		if ("MSGCONTENT".equals(k)) {
			v = subMsgContent(v);
		}
		builder.append("<v>").append(null == v ? "" : CommonUtil.addCDATA(v)).append("</v>");

		return builder.toString();
	}

	private String subMsgContent(String content) {
		if (null == content) {
			return content;
		}

		byte[] msgcontent = null;
		try {
			msgcontent = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			msgcontent = content.getBytes();
		}
		// Only text over the limit is cut. For example, 1500 three-byte CJK chars make 4500 bytes,
		// so substring keeps the first 1333 (3999 bytes), because the next one would bring the
		// total to 4002.
		if (null != msgcontent && msgcontent.length > MAX_MSGCONTENT_LENGTH) {
			return substring(content, MAX_MSGCONTENT_LENGTH);
		}
		return content;
	}

	private String substring(String source, int length) {
		StringBuffer buffer = new StringBuffer();
		char[] cArray = source.toCharArray();
		for (int i = 0, totalLength = 0; i < cArray.length; i++) {
			// Each code point is measured by its UTF-8 length, so a surrogate pair counts as
			// one four-byte sequence and is kept or dropped whole.
			int cp = Character.codePointAt(cArray, i);
			int count = Character.charCount(cp);
			// UTF-8 byte length of the code point: 1 for ASCII, 2 below U+0800, 3 for the rest of
			// the BMP, and 4 for supplementary characters.
			totalLength += cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
			if (length < totalLength) {
				break;
			}
			buffer.append(cArray, i, count);
			// Skips the low surrogate of a pair, since the loop's own i++ only covers the first
			// char.
			i += count - 1;
		}
		return buffer.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgKV [k=" + k + ", v=" + v + "]";
	}

}
