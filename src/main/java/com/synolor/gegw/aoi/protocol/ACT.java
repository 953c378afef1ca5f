package com.synolor.gegw.aoi.protocol;

/**
 * ACT: the heartbeat that keeps a client's gateway connection alive; it carries only MSEQ.
 */
public class ACT extends AbstractAoiMessage implements IAoigwMessage {
	private AoiMethod messageType = AoiMethod.ACT;

	public AoiMethod getType() {
		return messageType;
	}

	public void validate() {
	}

	public byte[] toBytes() {
		StringBuilder buffer = headerString();
		appendKeyValue(buffer, "MSEQ", getHexMseq());
		buffer.append("\r\n");
		return buffer.toString().getBytes();
	}
}
