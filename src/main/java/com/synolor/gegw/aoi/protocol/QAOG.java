package com.synolor.gegw.aoi.protocol;

/**
 * QAOG: asks for the address of an AOI gateway. It carries only MSEQ.
 */
public class QAOG extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.QAOG;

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
