/*
 * Models the header of CPM message requests. pack first validates usr and folderName, then writes
 * mode when it is set, followed by usr, sid, folderName and transID as XML fragments with no
 * wrapper. The result, holdSeq, retryAfter and retryTimes fields carry Simple XML annotations for
 * reading, but pack never writes them.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMMsgHeader {
	@Element(name = "mode", required = false)
	public int mode;
	@Element(name = "usr", required = false)
	public String usr;
	@Element(name = "sid", required = false)
	public String sid;
	@Element(name = "folderName", required = false)
	public String folderName;
	@Element(name = "result", required = false)
	public String result;
	@Element(name = "transID", required = false)
	public String transID;
	@Element(name = "holdSeq", required = false)
	public int holdSeq;
	@Element(name = "retryAfter", required = false)
	public int retryAfter;
	@Element(name = "retryTimes", required = false)
	public int retryTimes;

	/**
	 * -1 marks mode as unset, and in that case pack omits the mode element.
	 */
	public CPMMsgHeader() {
		mode = -1;
	}

	public String pack() throws McsException {
		// Validation runs first, so an invalid header throws McsException before any XML is built.
		checkInput();
		StringBuffer builder = new StringBuffer();
		if (-1 != mode) {
			builder.append("<mode>").append(mode).append("</mode>");
		}
		// A null field becomes an empty element. usr and folderName pass through
		// CommonUtil.addCDATA, while sid and transID are appended as they are.
		builder.append("<usr>").append(null == usr ? "" : CommonUtil.addCDATA(usr)).append("</usr>")
				.append("<sid>").append(null == sid ? "" : sid).append("</sid>")
				.append("<folderName>").append(null == folderName ? "" : CommonUtil.addCDATA(folderName)).append("</folderName>")
				.append("<transID>").append(null == transID ? "" : transID).append("</transID>");

		return builder.toString();
	}

	private void checkInput() throws McsException {
		// usr must be non-empty and at most 128 chars. folderName may be null but may not exceed
		// 1024 chars. Both lengths are counted in UTF-16 units.
		if (StringUtil.isNullOrEmpty(usr) || usr.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "usr is error", 0);
		}
		if (null != folderName && folderName.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "folderName is error", 0);
		}
	}

	@Override
	public String toString() {
		return "CPMMsgHeader [mode=" + mode + ", usr=" + usr + ", sid=" + sid + ", folderName=" + folderName
				+ ", result=" + result + ", transID=" + transID + ", holdSeq=" + holdSeq + ", retryAfter="
				+ retryAfter + ", retryTimes=" + retryTimes + "]";
	}
}
