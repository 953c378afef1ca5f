package com.dalnetix.cintransaction.cinmessage;

/**
 * A body of a CIN message: raw bytes, or text in UTF-8.
 */
public class CinBody {
	private byte[] _value;

	public CinBody(byte[] value) {
		this._value = value == null ? new byte[0] : value;
	}

	public CinBody(String value) {
		this(CinHeader.Codec.getBytes(value));
	}

	public byte[] getValue() {
		return _value;
	}

	public int getValueLength() {
		return _value.length;
	}

	public boolean isNotNullValue() {
		return _value.length > 0;
	}

	public String getString() {
		return CinHeader.Codec.toString(_value);
	}

	@Override
	public String toString() {
		return "[body " + _value.length + "]";
	}
}
