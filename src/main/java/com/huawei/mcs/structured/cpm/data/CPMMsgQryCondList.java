/*
 * Combines several query conditions with two connective strings, outerAndOr and innerAndOr. pack
 * writes both connectives first, then the qryCond array as a list of cPMMsgQryCond children with a
 * length attribute, each packed by CPMMsgQryCond.pack.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

import java.util.Arrays;

public class CPMMsgQryCondList {

	public String outerAndOr;

	public String innerAndOr;

	public CPMMsgQryCond[] qryCond;

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		builder.append("<outerAndOr>").append(outerAndOr).append("</outerAndOr>");
		builder.append("<innerAndOr>").append(innerAndOr).append("</innerAndOr>");
		// A null or empty qryCond still emits a qryCond element with length 0, so the element is
		// always present.
		if (null != qryCond && qryCond.length > 0) {
			builder.append("<qryCond length=\"" + qryCond.length + "\">");
			for (CPMMsgQryCond t : qryCond) {
				builder.append("<cPMMsgQryCond>");
				builder.append(t.pack());
				builder.append("</cPMMsgQryCond>");
			}
			builder.append("</qryCond>");
		} else {
			builder.append("<qryCond length=\"0\">");
			builder.append("</qryCond>");
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgQryCondList [outerAndOr=" + outerAndOr + ", innerAndOr=" + innerAndOr + ", qryCond="
				+ Arrays.toString(qryCond) + "]";
	}
}
