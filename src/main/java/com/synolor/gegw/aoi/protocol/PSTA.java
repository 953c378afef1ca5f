package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.util.AoiMessageWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * PSTA: turns pushing on or off per application id for a device (ID); DST lists
 * "(appid,YES|NO)" pairs.
 */
public class PSTA extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.PSTA;
	private HashMap<String, Boolean> dst = new HashMap<String, Boolean>();
	private ClientNumber id;

	public AoiMethod getType() {
		return messageType;
	}

	public void validate() throws AOIProtocolException {
		if (id == null || dst.isEmpty()) {
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buffer = headerString();
		appendKeyValue(buffer, "ID", id.toString());
		appendKeyValue(buffer, "MSEQ", getHexMseq());
		byte[] head = buffer.toString().getBytes();
		byte[] rest = AoiMessageWriter.encodeDstBytes(this);
		byte[] bytes = new byte[head.length + rest.length];
		System.arraycopy(head, 0, bytes, 0, head.length);
		System.arraycopy(rest, 0, bytes, head.length, rest.length);
		return bytes;
	}

	public void setValue(Map params) throws AOIMessageException, AOIProtocolException {
		super.setValue(params);
		String v = (String) params.get("ID");
		if (v != null) {
			id = ClientNumber.parseClientNumber(v);
		}
		v = (String) params.get("DST");
		if (v != null) {
			for (String pair : v.split("\\)")) {
				String p = pair.replace(",(", "").replace("(", "").trim();
				int comma = p.lastIndexOf(',');
				if (comma > 0) {
					dst.put(p.substring(0, comma), booleanJudge(p.substring(comma + 1).trim()));
				}
			}
		}
	}

	public HashMap<String, Boolean> getDst() {
		return dst;
	}

	public void setDst(HashMap<String, Boolean> dst) {
		this.dst = dst;
	}

	public ClientNumber getId() {
		return id;
	}

	public void setId(ClientNumber id) {
		this.id = id;
	}
}
