/*
 * Holds one message envelope. Simple XML maps it from XML when reading, and pack serializes it by
 * hand for requests. pack emits only the inner elements, with no enclosing tag, so the caller
 * supplies the wrapper. It delegates fields to CPMMsgFieldVO.pack and each content entry to
 * MsgCtn.pack.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.data.MsgCtn;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMMsgEnvelopeVO {
	@Element(name = "seq", required = false)
	public int seq;

	@Element(name = "fields", required = false)
	public CPMMsgFieldVO fields;

	@Element(name = "bodyStructure", required = false)
	public String bodyStructure;

	@ElementArray(name = "ctnLst", required = false)
	public MsgCtn[] ctnLst;

	/**
	 * -1 marks seq as unset, so pack leaves the seq element out.
	 */
	public CPMMsgEnvelopeVO() {
		seq = -1;
	}

	public String pack() throws McsException {
		StringBuffer builder = new StringBuffer();
		if (-1 != seq) {
			builder.append("<seq>").append(seq).append("</seq>");
		}
		// fields is written unconditionally and dereferenced, so it must be set before pack is
		// called.
		builder.append("<fields>");
		builder.append(fields.pack());
		builder.append("</fields>");

		if (null != bodyStructure) {
			builder.append("<bodyStructure>").append(bodyStructure).append("</bodyStructure>");
		}
		// The count goes into a length attribute, so two entries give ctnLst length 2 with two
		// msgCtn children. A null or empty array still writes an empty ctnLst with length 0.
		if (null != ctnLst && ctnLst.length > 0) {
			builder.append("<ctnLst length=\"" + ctnLst.length + "\">");
			for (int i = 0; i < ctnLst.length; i++) {
				MsgCtn t = ctnLst[i];
				builder.append("<msgCtn>");
				builder.append(t.pack());
				builder.append("</msgCtn>");
			}
			builder.append("</ctnLst>");
		} else {
			builder.append("<ctnLst length=\"0\">");
			builder.append("</ctnLst>");
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgEnvelopeVO [seq=" + seq + ", fields=" + fields + ", bodyStructure=" + bodyStructure
				+ ", ctnLst=" + Arrays.toString(ctnLst) + "]";
	}
}
