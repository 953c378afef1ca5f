package com.synolor.gegw.aoi.protocol;

/**
 * QSP: asks for the SP information. It carries only MSEQ.
 */
public class QSP extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.QSP;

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
