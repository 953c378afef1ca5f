/*
 * Builds the XML request body for adding several messages in one call. pack validates every
 * message before serializing, so one field that is too long in any message makes it throw
 * McsException and no XML is produced. convertStr writes the addMultiMsg envelope, a msgList with
 * a length attribute and usrType, and calls convertUniMsgToStr once per message. That method
 * writes each field in a fixed order, then a ctnLst of contents. A null string field becomes an
 * empty element, and a number is written in decimal form.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class AddMultiMsgReq extends McsInput {
	private final static String TAG = "AddMultiMsgReq";
	/**
	 * Written after the message list. A null uniMsgs is allowed and packs as an empty list of
	 * length 0.
	 */
	public int usrType;
	public UniMsg[] uniMsgs;

	@Override
	public String pack() throws McsException {
		// Validation runs before serialization, so an invalid message makes pack throw before
		// anything is built or logged.
		checkParam();
		return convertStr();
	}
	
	/**
	 * Messages are checked in array order, and the first one that fails stops the check with its
	 * exception. A null array skips the check entirely.
	 */
	private void checkParam() throws McsException {
		if (null != uniMsgs) {
			for (UniMsg msg : uniMsgs) {
				checkUniMsgParam(msg);
			}
		}
	}
	
	private String convertStr() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<addMultiMsg>");
		
		if (null != uniMsgs) {
			// The attribute is the array length; for example, three messages give length="3"
			// followed by three uniMsg elements. An empty array also gives length="0" here.
			sb.append("<msgList length=\"" + uniMsgs.length + "\">");
			for (UniMsg msg : uniMsgs) {
				sb.append(convertUniMsgToStr(msg));
			}
			sb.append("</msgList>");
		} else {
			// The null case writes the same empty list as an empty array, so the receiver sees no
			// difference.
			sb.append("<msgList length=\"0\">");
			sb.append("</msgList>");
		}
		sb.append("<usrType>");
		sb.append(usrType);
		sb.append("</usrType>");
		
		sb.append("</addMultiMsg>");
		// Logs the whole packed body at debug level, including message text.
		Logger.d(TAG, "input.pack, packedData = " + sb.toString());
		
		return sb.toString();
	}
	
	/**
	 * Limits compare String.length(), which counts UTF-16 chars, not encoded bytes, and are
	 * inclusive: a 32-char msgID passes and a 33-char one throws. Null fields are skipped. When
	 * several fields are too long, the order of these checks decides which message is reported.
	 */
	private void checkUniMsgParam(UniMsg msg) throws McsException {
		if (null != msg.msgID && msg.msgID.length() > 32) {
			throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
		}
		if (null != msg.oID && msg.oID.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
		}
		if (null != msg.usr && msg.usr.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "user is error", 0);
		}
		if (null != msg.rcv && msg.rcv.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
		}
		if (null != msg.snd && msg.snd.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
		}
		if (null != msg.ttl && msg.ttl.length() > 4000) {
			// Unlike the other checks, this message includes the actual length and the full ttl
			// text.
			throw new McsException(McsError.IllegalInputParam, "ttl is error, size:" + msg.ttl.length() + ", ttl:" + msg.ttl, 0);
		}
		if (null != msg.t && msg.t.length() > 14) {
			throw new McsException(McsError.IllegalInputParam, "t is error", 0);
		}
		if (null != msg.cc && msg.cc.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
		}
		if (null != msg.bcc && msg.bcc.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
		}
		if (null != msg.ctlg && msg.ctlg.length() > 32) {
			throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
		}
		if (null != msg.txt && msg.txt.length() > 4000) {
			throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
		}
		if (null != msg.mCls && msg.mCls.length() > 32) {
			throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
		}
		if (null != msg.mdType && msg.mdType.length() > 7) {
			throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
		}
		if (null != msg.pID && msg.pID.length() > 40) {
			throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
		}
		if (null != msg.cmnt && msg.cmnt.length() > 210) {
			throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
		}
		if (null != msg.attachInfo && msg.attachInfo.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
		}
		// This counts array elements, not characters, so a message may carry at most 30 contents.
		if (null != msg.ctnLst && msg.ctnLst.length > 30) {
			throw new McsException(McsError.IllegalInputParam, "CtnLst is error", 0);
		}
		if (null != msg.channel && msg.channel.length() > 10) {
			throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
		}
		if (null != msg.extInfo && msg.extInfo.length() > 1024) {
			throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
		}
	}
	
	/**
	 * Builds one uniMsg fragment. The escapeXml result is used for element text; other string
	 * fields go through CommonUtil.addCDATA instead.
	 */
	private String convertUniMsgToStr(UniMsg msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("<uniMsg>");
		sb.append("<msgID>");
		sb.append(null == msg.msgID ? "" : escapeXml(msg.msgID));
		sb.append("</msgID>");
		sb.append("<oID>");
		sb.append(null == msg.oID ? "" : escapeXml(msg.oID));
		sb.append("</oID>");
		sb.append("<usr>");
		sb.append(null == msg.usr ? "" : escapeXml(msg.usr));
		sb.append("</usr>");
		sb.append("<rcv>");
		// rcv, snd, ttl and txt go through CommonUtil.addCDATA rather than escapeXml.
		sb.append(null == msg.rcv ? "" : CommonUtil.addCDATA(msg.rcv));
		sb.append("</rcv>");
		sb.append("<snd>");
		sb.append(null == msg.snd ? "" : CommonUtil.addCDATA(msg.snd));
		sb.append("</snd>");
		sb.append("<ttl>");
		sb.append(null == msg.ttl ? "" : CommonUtil.addCDATA(msg.ttl));
		sb.append("</ttl>");
		sb.append("<ttlType>");
		sb.append(msg.ttlType);
		sb.append("</ttlType>");
		sb.append("<mType>");
		sb.append(msg.mType);
		sb.append("</mType>");
		sb.append("<drct>");
		sb.append(msg.drct);
		sb.append("</drct>");
		sb.append("<lType>");
		sb.append(msg.lType);
		sb.append("</lType>");
		sb.append("<t>");
		sb.append(null == msg.t ? "" : escapeXml(msg.t));
		sb.append("</t>");
		sb.append("<sz>");
		sb.append(msg.sz);
		sb.append("</sz>");
		sb.append("<osz>");
		sb.append(msg.osz);
		sb.append("</osz>");
		sb.append("<flt>");
		sb.append(msg.flt);
		sb.append("</flt>");
		sb.append("<cc>");
		sb.append(null == msg.cc ? "" : escapeXml(msg.cc));
		sb.append("</cc>");
		sb.append("<bcc>");
		sb.append(null == msg.bcc ? "" : escapeXml(msg.bcc));
		sb.append("</bcc>");
		sb.append("<ctlg>");
		sb.append(null == msg.ctlg ? "" : escapeXml(msg.ctlg));
		sb.append("</ctlg>");
		sb.append("<txt>");
		sb.append(null == msg.txt ? "" : CommonUtil.addCDATA(msg.txt));
		sb.append("</txt>");
		sb.append("<txtType>");
		sb.append(msg.txtType);
		sb.append("</txtType>");
		sb.append("<mCls>");
		sb.append(null == msg.mCls ? "" : escapeXml(msg.mCls));
		sb.append("</mCls>");
		sb.append("<mdType>");
		sb.append(null == msg.mdType ? "" : escapeXml(msg.mdType));
		sb.append("</mdType>");
		sb.append("<pID>");
		sb.append(null == msg.pID ? "" : escapeXml(msg.pID));
		sb.append("</pID>");
		sb.append("<impt>");
		sb.append(msg.impt);
		sb.append("</impt>");
		sb.append("<dFlg>");
		sb.append(msg.dFlg);
		sb.append("</dFlg>");
		sb.append("<rdFlg>");
		sb.append(msg.rdFlg);
		sb.append("</rdFlg>");
		sb.append("<rpFlg>");
		sb.append(msg.rpFlg);
		sb.append("</rpFlg>");
		sb.append("<state>");
		sb.append(msg.state);
		sb.append("</state>");
		sb.append("<fwdFlg>");
		sb.append(msg.fwdFlg);
		sb.append("</fwdFlg>");
		sb.append("<cmnt>");
		sb.append(null == msg.cmnt ? "" : escapeXml(msg.cmnt));
		sb.append("</cmnt>");
		sb.append("<cNum>");
		sb.append(msg.cNum);
		sb.append("</cNum>");
		sb.append("<attachInfo>");
		sb.append(null == msg.attachInfo ? "" : escapeXml(msg.attachInfo));
		sb.append("</attachInfo>");
		
		// A non-empty list writes its count and one msgCtn per element. A null or empty list
		// writes length="0". Both branches share the closing tag appended after the if.
		if (null != msg.ctnLst && msg.ctnLst.length > 0) {
			sb.append("<ctnLst length=\"");
			sb.append(msg.ctnLst.length);
			sb.append("\">");
			for (MsgCtn ctn : msg.ctnLst) {
				sb.append("<msgCtn>");
				sb.append("<sn>");
				sb.append(ctn.sn);
				sb.append("</sn>");
				sb.append("<name>");
				sb.append(null == ctn.name ? "" : escapeXml(ctn.name));
				sb.append("</name>");
				sb.append("<size>");
				sb.append(ctn.size);
				sb.append("</size>");
				sb.append("<type>");
				sb.append(ctn.type);
				sb.append("</type>");
				sb.append("<url>");
				sb.append(null == ctn.url ? "" : escapeXml(ctn.url));
				sb.append("</url>");
				sb.append("<cid>");
				sb.append(null == ctn.cid ? "" : escapeXml(ctn.cid));
				sb.append("</cid>");
				sb.append("<ctn>");
				// ctn is turned into text with String.valueOf before escaping, so it is written
				// whatever its declared type.
				sb.append(escapeXml(String.valueOf(ctn.ctn)));
				sb.append("</ctn>");
				sb.append("</msgCtn>");
			}
		} else {
			// Only the opening tag is written here; the closing tag below serves both branches.
			sb.append("<ctnLst length=\"0\">");
		}
		sb.append("</ctnLst>");

		sb.append("<channel>");
		sb.append(null == msg.channel ? "" : escapeXml(msg.channel));
		sb.append("</channel>");
		sb.append("<extInfo>");
		sb.append(null == msg.extInfo ? "" : escapeXml(msg.extInfo));
		sb.append("</extInfo>");
		sb.append("</uniMsg>");
		// Each fragment is logged here, and convertStr later logs the full body, so every message
		// appears twice in the debug log.
		Logger.d(TAG, "input.pack, packedData = " + sb.toString());
		
		return sb.toString();
	}

	/**
	 * Escapes the five XML-reserved characters, so the result is valid in element text and in
	 * quoted attributes. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. The argument must not
	 * be null, and callers check for null first.
	 */
	private static String escapeXml(String value) {
		// The initial capacity equals the input length; each escaped character makes the buffer
		// grow past it.
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
