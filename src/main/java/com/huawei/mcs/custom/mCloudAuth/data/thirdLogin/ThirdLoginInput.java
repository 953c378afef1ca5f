/*
 * Builds the XML request body for a third-party login. pack() calls checkInput() first, which
 * throws McsException with IllegalInputParam when version, clienttype, pintype, cpid, requestip or
 * clientkeyDecrypt is null or empty. It then appends the elements in a fixed order. Optional
 * fields become self-closing tags such as <mac/> when null or empty, while loginMode falls back to
 * 0. Only extInfo goes through CommonUtil.addCDATA.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class ThirdLoginInput extends McsInput {
	/**
	 * checkInput requires clientkeyDecrypt, but pack() writes neither of these two key fields.
	 */
	public String clientkeyDecrypt;
	public String clientkeyEncrypt;

	public String cpid;
	public String msisdn;
	public String pintype;
	public String dycpwd;
	public String random;
	public String secinfo;
	public String version;
	public String clienttype;

	public String verfycode;
	public String requestip;
	public String mac;
	public String extInfo;

	public String uid;
	// 为空时按"0"打包
	public String loginMode;
	// 登录信息版本号
	public String srvInfoVer;

	public ThirdLoginInput() {
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<root>");
		if (StringUtil.isNullOrEmpty(msisdn)) {
			buffer.append("<msisdn/>");
		} else {
			buffer.append("<msisdn>").append(msisdn).append("</msisdn>");
		}
        if (StringUtil.isNullOrEmpty(random)) {
            buffer.append("<random/>");
        } else {
            buffer.append("<random>").append(random).append("</random>");
        }

        if (StringUtil.isNullOrEmpty(secinfo)) {
            buffer.append("<secinfo/>");
        } else {
            buffer.append("<secinfo>").append(secinfo).append("</secinfo>");
        }

        // version, clienttype and pintype are appended without an empty check because checkInput()
        // has already rejected null or empty values for them.
        buffer.append("<version>").append(version).append("</version>");
		buffer.append("<clienttype>").append(clienttype).append("</clienttype>");
		buffer.append("<pintype>").append(pintype).append("</pintype>");
		if (StringUtil.isNullOrEmpty(dycpwd)) {
			buffer.append("<dycpwd/>");
		} else {
			buffer.append("<dycpwd>").append(dycpwd).append("</dycpwd>");
		}
		buffer.append("<cpid>").append(cpid).append("</cpid>");
		if (StringUtil.isNullOrEmpty(verfycode)) {
			buffer.append("<verfycode/>");
		} else {
			buffer.append("<verfycode>").append(verfycode).append("</verfycode>");
		}
		// checkInput() guarantees requestip is non-empty, so it always gets a full element, as
		// cpid does.
		buffer.append("<requestip>").append(requestip).append("</requestip>");
		if (StringUtil.isNullOrEmpty(mac)) {
			buffer.append("<mac/>");
		} else {
			buffer.append("<mac>").append(mac).append("</mac>");
		}
		if (StringUtil.isNullOrEmpty(extInfo)) {
			buffer.append("<extInfo/>");
		} else {
			buffer.append("<extInfo>");
			// extInfo is the only value passed through CommonUtil.addCDATA before it is placed in
			// its element.
			buffer.append(CommonUtil.addCDATA(extInfo));
			buffer.append("</extInfo>");
		}
		if (StringUtil.isNullOrEmpty(uid)) {
			// The uid field is written under the element name UID.
			buffer.append("<UID/>");
		} else {
			buffer.append("<UID>");
			buffer.append(uid);
			buffer.append("</UID>");
		}
		if (StringUtil.isNullOrEmpty(loginMode)) {
			// Unlike the other optional fields, an empty loginMode still produces a full element,
			// <loginMode>0</loginMode>.
			buffer.append("<loginMode>").append("0").append("</loginMode>");
		} else {
			buffer.append("<loginMode>").append(loginMode).append("</loginMode>");
		}
		if (StringUtil.isNullOrEmpty(srvInfoVer)) {
			buffer.append("<srvInfoVer/>");
		} else {
			buffer.append("<srvInfoVer>").append(srvInfoVer).append("</srvInfoVer>");
		}

		buffer.append("</root>");

		return buffer.toString();
	}

	/**
	 * The checks run in this order and stop at the first failure, so the exception names only the
	 * first missing field; for example, with both version and cpid empty, the message is about
	 * version.
	 */
	private void checkInput() throws McsException {

		if (StringUtil.isNullOrEmpty(version))
			throw new McsException(McsError.IllegalInputParam, "version is null or empty", 0);
		if (StringUtil.isNullOrEmpty(clienttype))
			throw new McsException(McsError.IllegalInputParam, "clienttype is null or empty", 0);
		if (StringUtil.isNullOrEmpty(pintype))
			throw new McsException(McsError.IllegalInputParam, "pintype is null or empty", 0);
		if (StringUtil.isNullOrEmpty(cpid))
			throw new McsException(McsError.IllegalInputParam, "cpid is null or empty", 0);
		if (StringUtil.isNullOrEmpty(requestip))
			throw new McsException(McsError.IllegalInputParam, "requestip is null or empty", 0);
		if (StringUtil.isNullOrEmpty(clientkeyDecrypt))
			throw new McsException(McsError.IllegalInputParam, "userpass_sha256 is null or empty", 0);

	}

}
