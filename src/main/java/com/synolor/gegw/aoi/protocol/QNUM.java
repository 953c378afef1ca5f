package com.synolor.gegw.aoi.protocol;

/**
 * QNUM: asks for the number behind the client's connection. It carries only MSEQ.
 */
public class QNUM extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.QNUM;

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
