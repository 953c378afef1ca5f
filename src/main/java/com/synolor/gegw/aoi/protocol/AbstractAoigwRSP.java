package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * Base of the gateway's replies (PRSP, IRSP, NRSP): "&lt;method&gt; &lt;version&gt; &lt;code&gt;
 * &lt;desc&gt;", then MSEQ.
 */
public abstract class AbstractAoigwRSP extends AbstractAoiMessage implements IAoiRSPMessage {
	private StatusCode statusCode = StatusCode._200;

	public AbstractAoigwRSP() {
	}

	/** Takes the sequence number and status of a reply built as an RSP. */
	public AbstractAoigwRSP(RSP rsp) {
		setMSEQ(rsp.getMSEQ());
		statusCode = rsp.getStatusCode();
		version = rsp.getPushVersion();
	}

	public abstract String getMsgId();

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	protected StringBuilder headerString() {
		StringBuilder sb = new StringBuilder(20);
		sb.append(getType()).append(' ').append(getVersion()).append(' ').append(statusCode.value())
				.append(' ').append(statusCode.getDesc()).append("\r\n");
		return sb;
	}

	public void validate() {
	}

	public byte[] toBytes() {
		StringBuilder sb = headerString();
		appendKeyValue(sb, "MSEQ", getHexMseq());
		sb.append("\r\n");
		return sb.toString().getBytes();
	}

	public void setValue(Map params) throws AOIMessageException, AOIProtocolException {
		super.setValue(params);
	}

	@Override
	public RSP toResponse() {
		throw new IllegalStateException();
	}
}
