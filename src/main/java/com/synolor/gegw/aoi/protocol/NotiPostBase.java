package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * Common part of NOTI and POST, the two messages that carry a body: destination and source, the
 * destination application, the message id, whether an ACK is wanted, the transfer mode and the
 * content with its encoding and length.
 */
public abstract class NotiPostBase extends AbstractAoiMessage implements IAoigwMessage {

	public enum ContentEncoding {
		identity, gzip
	}

	protected ClientNumber dst;
	protected ClientNumber src;
	protected String dstAppid;
	protected String msgId;
	protected boolean needAck;
	protected int transMod;
	protected ContentEncoding contentEncoding = ContentEncoding.identity;
	protected int contentLength;
	protected byte[] content;

	/** Writes the header lines that the subclass adds after the common ones. */
	public abstract void addHeader(StringBuilder buffer);

	public void validate() throws AOIProtocolException {
		if (dst == null || src == null) {
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buffer = headerString();
		appendKeyValue(buffer, "DST", dst.toString());
		appendKeyValue(buffer, "SRC", src.toString());
		appendKeyValue(buffer, "MSEQ", getHexMseq());
		if (dstAppid != null) {
			appendKeyValue(buffer, "DstAPPID", dstAppid);
		}
		if (msgId != null) {
			appendKeyValue(buffer, "MSGID", msgId);
		}
		appendKeyValue(buffer, "TransMod", transMod);
		appendKeyValue(buffer, "NeedACK", needAck ? "YES" : "NO");
		appendKeyValue(buffer, "Content-Encoding", contentEncoding.toString());
		addHeader(buffer);
		contentLength = content == null ? 0 : content.length;
		appendKeyValue(buffer, "Content-Length", contentLength);
		buffer.append("\r\n");
		byte[] head = buffer.toString().getBytes();
		byte[] bytes = new byte[head.length + contentLength];
		System.arraycopy(head, 0, bytes, 0, head.length);
		if (contentLength > 0) {
			System.arraycopy(content, 0, bytes, head.length, contentLength);
		}
		return bytes;
	}

	public void setValue(Map params) throws AOIMessageException, AOIProtocolException {
		super.setValue(params);
		String v = (String) params.get("DST");
		if (v != null) {
			dst = ClientNumber.parseClientNumber(v);
		}
		v = (String) params.get("SRC");
		if (v != null) {
			src = ClientNumber.parseClientNumber(v);
		}
		v = (String) params.get("DstAPPID");
		if (v != null) {
			dstAppid = v;
		}
		v = (String) params.get("MSGID");
		if (v != null) {
			msgId = v;
		}
		v = (String) params.get("TransMod");
		if (v != null) {
			transMod = Integer.parseInt(v);
		}
		v = (String) params.get("NeedACK");
		if (v != null) {
			needAck = booleanJudge(v);
		}
		v = (String) params.get("Content-Encoding");
		if (v != null) {
			contentEncoding = "gzip".equalsIgnoreCase(v) ? ContentEncoding.gzip : ContentEncoding.identity;
		}
		v = (String) params.get("Content-Length");
		if (v != null) {
			contentLength = Integer.parseInt(v);
		}
	}

	public ClientNumber getDst() {
		return dst;
	}

	public void setDst(ClientNumber dst) {
		this.dst = dst;
	}

	public ClientNumber getSrc() {
		return src;
	}

	public void setSrc(ClientNumber src) {
		this.src = src;
	}

	public String getDstAppid() {
		return dstAppid;
	}

	public void setDstAppid(String dstAppid) {
		this.dstAppid = dstAppid;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public boolean isNeedAck() {
		return needAck;
	}

	public void setNeedAck(boolean needAck) {
		this.needAck = needAck;
	}

	public int getTransMod() {
		return transMod;
	}

	public void setTransMod(int transMod) {
		this.transMod = transMod;
	}

	public ContentEncoding getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(ContentEncoding contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
