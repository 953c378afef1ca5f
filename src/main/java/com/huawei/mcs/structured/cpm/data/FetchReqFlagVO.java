/*
 * Holds nine int values that pack writes as flat elements in a fixed order, from flags through
 * bodyText. No field is ever omitted, and each element name matches its field name.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

public class FetchReqFlagVO {

	public int flags;

	public int internaldate;

	public int size;

	public int envelope;

	public int uid;

	public int bodyStructure;

	public int body;

	public int bodyHeader;

	public int bodyText;

	public FetchReqFlagVO() {
	}

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		// Nothing is treated as unset here, so a field left at its default is sent as 0. This
		// differs from the -1 sentinels used by CPMMsgHeader, CPMMsgEnvelopeVO and
		// CPMMsgSequnceSet.
		builder.append("<flags>").append(flags).append("</flags>").append("<internaldate>").append(internaldate)
				.append("</internaldate>").append("<size>").append(size).append("</size>").append("<envelope>")
				.append(envelope).append("</envelope>").append("<uid>").append(uid).append("</uid>")
				.append("<bodyStructure>").append(bodyStructure).append("</bodyStructure>").append("<body>")
				.append(body).append("</body>").append("<bodyHeader>").append(bodyHeader).append("</bodyHeader>")
				.append("<bodyText>").append(bodyText).append("</bodyText>");
		return builder.toString();
	}

	@Override
	public String toString() {
		return "FetchReqFlagVO [flags=" + flags + ", internaldate=" + internaldate + ", size=" + size + ", envelope="
				+ envelope + ", uid=" + uid + ", bodyStructure=" + bodyStructure + ", body=" + body + ", bodyHeader="
				+ bodyHeader + ", bodyText=" + bodyText + "]";
	}
}
