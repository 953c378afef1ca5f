/*
 * Builds the XML request body for a password change from msisdn, dycpwd and passPwd. pack() first
 * runs checkInput(), which throws McsException with IllegalInputParam for any null or empty field,
 * then writes one root element holding the three escaped values in that order.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class ModifyPwdInput extends McsInput {
	public String msisdn;

	public String dycpwd;

	public String passPwd;

	public ModifyPwdInput() {
	}

	@Override
	public String pack() throws McsException {
		// This check must come first, because escapeXml calls replace on each value and a null
		// field would otherwise throw NullPointerException.
		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<root>");
		// Values are XML-escaped before appending, so a '<' or '&' in any field is kept as text.
		buffer.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
		buffer.append("<dycpwd>").append(escapeXml(dycpwd)).append("</dycpwd>");
		buffer.append("<passPwd>").append(escapeXml(passPwd)).append("</passPwd>");
		buffer.append("</root>");

		return buffer.toString();
	}

	/**
	 * The ampersand is replaced first so that the entities made by the later steps are not escaped
	 * again; for example a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn))
			throw new McsException(McsError.IllegalInputParam,
					"CreateUserInput pack() msisdn can not be null or empty.", 0);

		if (StringUtil.isNullOrEmpty(dycpwd))
			throw new McsException(McsError.IllegalInputParam,
					"CreateUserInput pack() dycpwd can not be null or empty.", 0);

		if (StringUtil.isNullOrEmpty(passPwd))
			throw new McsException(McsError.IllegalInputParam,
					"CreateUserInput pack() passPwd can not be null or empty.", 0);

	}
}
