/*
 * Groups query fields into one condition. pack writes them as a fields element with a length
 * attribute and one cPMMsgQryField child per entry. When fields is null or empty, it writes an
 * empty fields element with length 0.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

import java.util.Arrays;

public class CPMMsgQryCond {

	public CPMMsgQryField[] fields;

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		if (null != fields && fields.length > 0) {
			builder.append("<fields length=\"" + fields.length + "\">");
			for (CPMMsgQryField t : fields) {
				builder.append("<cPMMsgQryField>");
				builder.append(t.pack());
				builder.append("</cPMMsgQryField>");
			}
			builder.append("</fields>");
		} else {
			builder.append("<fields length=\"0\">");
			builder.append("</fields>");
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgQryCond [fields=" + Arrays.toString(fields) + "]";
	}
}
