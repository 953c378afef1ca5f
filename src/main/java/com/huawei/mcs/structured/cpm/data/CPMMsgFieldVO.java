/*
 * Carries two key/value lists, brf and ext, for a message envelope. pack writes each list as an
 * element with a length attribute and one cPMMsgKV child per entry, always brf first. The text of
 * each child comes from CPMMsgKV.pack.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMMsgFieldVO {

	@ElementArray(name = "brf", required = false)
	public CPMMsgKV[] brf;

	@ElementArray(name = "ext", required = false)
	public CPMMsgKV[] ext;

	public CPMMsgFieldVO() {
	}

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		// A null or empty brf still produces an empty brf element with length 0. ext below follows
		// the same rule, so both elements always appear in the output.
		if (null != brf && brf.length > 0) {
			builder.append("<brf length=\"" + brf.length + "\">");
			for (CPMMsgKV t : brf) {
				builder.append("<cPMMsgKV>");
				builder.append(t.pack());
				builder.append("</cPMMsgKV>");
			}
			builder.append("</brf>");
		} else {
			builder.append("<brf length=\"0\">");
			builder.append("</brf>");
		}
		if (null != ext && ext.length > 0) {
			builder.append("<ext length=\"" + ext.length + "\">");
			for (CPMMsgKV t : ext) {
				builder.append("<cPMMsgKV>");
				builder.append(t.pack());
				builder.append("</cPMMsgKV>");
			}
			builder.append("</ext>");
		} else {
			builder.append("<ext length=\"0\">");
			builder.append("</ext>");
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgFieldVO [brf=" + Arrays.toString(brf) + ", ext=" + Arrays.toString(ext) + "]";
	}
}
