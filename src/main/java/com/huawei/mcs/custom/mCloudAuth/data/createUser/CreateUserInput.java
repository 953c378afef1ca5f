package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of /tellin/createUser.do: the number, its SMS code, the password and the client type.
 */
public class CreateUserInput extends McsInput {
	public String msisdn;
	public String dycpwd;
	public String passPwd;
	public String clienttype;

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<root>");
		buffer.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
		buffer.append("<dycpwd>").append(escapeXml(dycpwd)).append("</dycpwd>");
		buffer.append("<passPwd>").append(escapeXml(passPwd)).append("</passPwd>");
		if (!StringUtil.isNullOrEmpty(clienttype)) {
			buffer.append("<clienttype>").append(escapeXml(clienttype)).append("</clienttype>");
		}
		buffer.append("</root>");
		return buffer.toString();
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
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
