/*
 * Top-level message query holding two optional condition lists, brf and ext. pack wraps each
 * non-null list in its own element and omits a null list entirely, so a query with both null packs
 * to an empty string.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

public class CPMMsgQuery {

	public CPMMsgQryCondList brf;

	public CPMMsgQryCondList ext;

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		if (null != brf) {
			builder.append("<brf>");
			builder.append(brf.pack());
			builder.append("</brf>");
		}
		if (null != ext) {
			builder.append("<ext>");
			builder.append(ext.pack());
			builder.append("</ext>");
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgQuery [brf=" + brf + ", ext=" + ext + "]";
	}

}
