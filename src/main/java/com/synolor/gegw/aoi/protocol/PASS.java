package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * PASS: asks the gateway for the device's pass key; ID is "LID=&lt;device id&gt;".
 */
public class PASS extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.PASS;
	private String ID;

	public AoiMethod getType() {
		return messageType;
	}

	public void validate() throws AOIProtocolException {
		if (ID == null) {
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buffer = headerString();
		appendKeyValue(buffer, "ID", ID);
		appendKeyValue(buffer, "MSEQ", getHexMseq());
		buffer.append("\r\n");
		return buffer.toString().getBytes();
	}

	public void setValue(Map params) throws AOIMessageException, AOIProtocolException {
		super.setValue(params);
		String v = (String) params.get("ID");
		if (v != null) {
			ID = v;
		}
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
}
