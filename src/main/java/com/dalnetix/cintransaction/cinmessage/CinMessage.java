package com.dalnetix.cintransaction.cinmessage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A CIN message as it goes over the socket or sits inside a body:
 * <pre>
 * first byte   method (request, 0..127) or status (response, high bit set)
 * each header  type (1..63), length (2 bytes, big-endian), value
 * each body    BODY_TYPE, length (4 bytes, big-endian), value
 * end          0
 * </pre>
 * The headers From (1), To (2), Csequence (4) and Event (13) are also kept in fields.
 */
public class CinMessage {
	static final byte END = 0;
	static final byte BODY_TYPE = 64;

	public CinHeader From;
	public CinHeader To;
	public CinHeader Csequence;
	public CinHeader Event;

	protected byte _method;
	private ArrayList<CinHeader> _headers = new ArrayList<CinHeader>();
	private ArrayList<CinBody> _bodys = new ArrayList<CinBody>();

	public CinMessage(byte method) {
		this._method = method;
	}

	public void addHeader(CinHeader header) {
		if (header == null)
			return;
		_headers.add(header);
		switch (header.getType()) {
		case 1:
			if (From == null)
				From = header;
			break;
		case 2:
			if (To == null)
				To = header;
			break;
		case 4:
			if (Csequence == null)
				Csequence = header;
			break;
		case 13:
			if (Event == null)
				Event = header;
			break;
		}
	}

	public void addBody(CinBody body) {
		if (body != null)
			_bodys.add(body);
	}

	public void addBody(byte[] body) {
		addBody(new CinBody(body));
	}

	public void addBody(String body) {
		addBody(new CinBody(body));
	}

	public boolean containsHeader(byte type) {
		return getHeader(type) != null;
	}

	public CinHeader getHeader(byte type) {
		for (CinHeader h : _headers)
			if (h.getType() == type)
				return h;
		return null;
	}

	public ArrayList<CinHeader> getHeaders() {
		return _headers;
	}

	public ArrayList<CinHeader> getHeaders(byte type) {
		ArrayList<CinHeader> list = new ArrayList<CinHeader>();
		for (CinHeader h : _headers)
			if (h.getType() == type)
				list.add(h);
		return list;
	}

	public CinBody getBody() {
		return _bodys.isEmpty() ? null : _bodys.get(0);
	}

	public ArrayList<CinBody> getBodys() {
		return _bodys;
	}

	/** True when the first byte (method, or status of a response) is the given one. */
	public boolean isMethod(byte method) {
		return _method == method;
	}

	public byte getMethod() {
		return _method;
	}

	/** Matches a response to its request: the sender and the sequence number. */
	public String getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append(Csequence == null ? "" : String.valueOf(Csequence.getInt64()));
		sb.append('-');
		sb.append(From == null ? "" : String.valueOf(From.getInt64()));
		return sb.toString();
	}

	public boolean isMessageType(CinMessageType type) {
		return getMessageType() == type;
	}

	public CinMessageType getMessageType() {
		return (_method & 0x80) != 0 ? CinMessageType.CinResponse
				: CinMessageType.CinRequest;
	}

	public CinRequest toRequest() {
		if (this instanceof CinRequest)
			return (CinRequest) this;
		CinRequest r = new CinRequest(_method);
		copyTo(r);
		return r;
	}

	public CinResponse toResponse() {
		if (this instanceof CinResponse)
			return (CinResponse) this;
		CinResponse r = new CinResponse(_method);
		copyTo(r);
		return r;
	}

	private void copyTo(CinMessage m) {
		for (CinHeader h : _headers)
			m.addHeader(h);
		for (CinBody b : _bodys)
			m.addBody(b);
	}

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(_method);
		for (CinHeader h : _headers) {
			byte[] v = h.getValue();
			out.write(h.getType());
			out.write((v.length >> 8) & 0xFF);
			out.write(v.length & 0xFF);
			out.write(v, 0, v.length);
		}
		for (CinBody b : _bodys) {
			byte[] v = b.getValue();
			out.write(BODY_TYPE);
			out.write((v.length >>> 24) & 0xFF);
			out.write((v.length >> 16) & 0xFF);
			out.write((v.length >> 8) & 0xFF);
			out.write(v.length & 0xFF);
			out.write(v, 0, v.length);
		}
		out.write(END);
		return out.toByteArray();
	}

	public ByteBuffer toByteBuffer() {
		return ByteBuffer.wrap(toBytes());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getMessageType()).append(' ').append(_method & 0xFF);
		for (CinHeader h : _headers)
			sb.append(' ').append(h.getType()).append('=').append(h.getString());
		sb.append(" bodys:").append(_bodys.size());
		return sb.toString();
	}
}
