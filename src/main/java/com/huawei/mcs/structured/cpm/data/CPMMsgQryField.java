/*
 * Describes one query term with a name, an operator and up to two values. pack writes all four as
 * elements in that fixed order and turns any null field into an empty element. For example,
 * setting only name and operator still produces empty value1 and value2 elements.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

public class CPMMsgQryField {

	public String name;

	public String operator;

	public String value1;

	public String value2;

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();

		builder.append("<name>").append(null == name ? "" : name).append("</name>").append("<operator>")
				.append(null == operator ? "" : operator).append("</operator>").append("<value1>")
				.append(null == value1 ? "" : value1).append("</value1>").append("<value2>")
				.append(null == value2 ? "" : value2).append("</value2>");

		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgQryField [name=" + name + ", operator=" + operator + ", value1=" + value1 + ", value2=" + value2
				+ "]";
	}

}
