package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * POST: upstream data from a client's application (SRC is the device LID, DST the application id)
 * to its SP, optionally to one SP (DstSP).
 */
public class POST extends NotiPostBase {
	private AoiMethod messageType = AoiMethod.POST;
	private String dstSp;

	public AoiMethod getType() {
		return messageType;
	}

	@Override
	public void addHeader(StringBuilder buffer) {
		if (dstSp != null) {
			appendKeyValue(buffer, "DstSP", "SPID=" + dstSp);
		}
	}

	public void setValue(Map params) throws AOIMessageException, AOIProtocolException {
		super.setValue(params);
		String v = (String) params.get("DstSP");
		if (v != null) {
			dstSp = v.indexOf("=") > 0 ? v.substring(v.indexOf("=") + 1) : v;
		}
	}

	public String getDstSp() {
		return dstSp;
	}

	public void setDstSp(String dstSp) {
		this.dstSp = dstSp;
	}
}
