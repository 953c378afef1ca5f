/*
 * Carries one sharee in both directions. Simple XML reads it from shareeInfo elements, and pack()
 * writes the same five elements back out, for example inside InviteInfo. pack() validates only the
 * sharee account, through checkInput. role, readStus and oprType are written as whatever ints are
 * set, or 0 if they were never set.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "shareeInfo", strict = false)
public class ShareeInfo extends McsInput {
	private static final int MAX_LENGTH_SHAREE = 128;
	@Element(name = "sharee", required = false)
	public String sharee;           // 被邀请者账号
	@Element(name = "role", required = false)
	public int role;
	@Element(name = "status", required = false)
	public String status;       // 被邀请人接受邀请状态
	@Element(name = "readStus", required = false)
	public int readStus;        // 被邀请人已读未读状态
    @Element(name = "oprType", required = false)
	public int oprType;         // 共享目录操作类型

	@Override
	public String pack() throws McsException {
		checkInput();

		StringBuffer sbBuffer = new StringBuffer();

		sbBuffer.append("<shareeInfo>");

		sbBuffer.append("<sharee>");
		sbBuffer.append(sharee);
		sbBuffer.append("</sharee>");

		sbBuffer.append("<role>");
		sbBuffer.append(role);
		sbBuffer.append("</role>");

		sbBuffer.append("<status>");
		// A null or empty status is sent as "0", so the element is never empty; any other string
		// is written as it is.
		sbBuffer.append(StringUtil.isNullOrEmpty(status) ? "0" : status);
		sbBuffer.append("</status>");

		sbBuffer.append("<readStus>");
		sbBuffer.append(readStus);
		sbBuffer.append("</readStus>");

		sbBuffer.append("<oprType>");
		sbBuffer.append(oprType);
		sbBuffer.append("</oprType>");

		sbBuffer.append("</shareeInfo>");

		return sbBuffer.toString();
	}

	private void checkInput() throws McsException {
		// Accounts up to 128 characters pass. A null, empty or 129-character account throws
		// IllegalInputParam before any XML is built.
		if (StringUtil.isNullOrEmpty(sharee)
				|| sharee.length() > MAX_LENGTH_SHAREE) {
			throw new McsException(McsError.IllegalInputParam, "ShareeInfo pack() sharee is null or error.", 0);
		}
	}

	@Override
	public String toString() {
		return "ShareeInfo [sharee=" + sharee + ", role=" + role + ", status="
				+ status + ", readStus=" + readStus + ", oprType=" + oprType
				+ "]";
	}
}
