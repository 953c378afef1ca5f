package com.dalnetix.http.message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers and body shared by http requests and responses. Header names are matched without regard
 * to case, and values are kept trimmed.
 */
public abstract class HttpMessage {
	protected static final Charset UTF8 = Charset.forName("UTF-8");

	protected String _version = "HTTP/1.1";
	private LinkedHashMap<String, String> _headers = new LinkedHashMap<String, String>();
	private ByteArrayOutputStream _body = new ByteArrayOutputStream();

	public void addHeader(String key, String value) {
		_headers.put(key.trim(), value == null ? "" : value.trim());
	}

	public boolean containsHeader(String key) {
		return getHeaderValue(key) != null;
	}

	public String getHeaderValue(String key) {
		for (Map.Entry<String, String> e : _headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key.trim())) {
				return e.getValue();
			}
		}
		return null;
	}

	public int getContentLength() {
		String v = getHeaderValue("content-length");
		if (v == null) {
			return 0;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getConnection() {
		return getHeaderValue("connection");
	}

	public void addLine2Body(ByteBuffer line) {
		byte[] b = new byte[line.remaining()];
		line.get(b);
		_body.write(b, 0, b.length);
	}

	public void setBody(byte[] body) {
		_body.reset();
		if (body != null) {
			_body.write(body, 0, body.length);
		}
	}

	public byte[] getBody() {
		return _body.toByteArray();
	}

	/** True when the message has a body, which then goes out as bytes after the head. */
	public boolean isByteBody() {
		return _body.size() > 0;
	}

	protected abstract String startLine();

	private String head() {
		StringBuilder sb = new StringBuilder(startLine()).append("\r\n");
		for (Map.Entry<String, String> e : _headers.entrySet()) {
			if (!e.getKey().equalsIgnoreCase("content-length")) {
				sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
		}
		sb.append("Content-Length: ").append(_body.size()).append("\r\n\r\n");
		return sb.toString();
	}

	public ByteBuffer toBytes() {
		byte[] h = head().getBytes(UTF8);
		byte[] b = _body.toByteArray();
		ByteBuffer buf = ByteBuffer.allocate(h.length + b.length);
		buf.put(h).put(b);
		buf.flip();
		return buf;
	}

	@Override
	public String toString() {
		return head() + new String(_body.toByteArray(), UTF8);
	}
}
