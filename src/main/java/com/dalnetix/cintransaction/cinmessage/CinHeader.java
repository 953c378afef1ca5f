package com.dalnetix.cintransaction.cinmessage;

import java.io.UnsupportedEncodingException;

/**
 * One header of a CIN message: a type byte and its value. Numbers are held little-endian without
 * trailing zero bytes (at least one byte), so a small number reads back through getValue()[0].
 */
public class CinHeader {
	private byte _type;
	private byte[] _value;

	public CinHeader(byte type, byte[] value) {
		this._type = type;
		this._value = value == null ? new byte[0] : value;
	}

	public CinHeader(byte type) {
		this(type, new byte[0]);
	}

	public CinHeader(byte type, byte value) {
		this(type, new byte[] { value });
	}

	public CinHeader(byte type, long value) {
		this._type = type;
		setInt64(value);
	}

	public CinHeader(byte type, String value) {
		this(type, Codec.getBytes(value));
	}

	public byte getType() {
		return _type;
	}

	public boolean isTypeOf(byte type) {
		return _type == type;
	}

	public byte[] getValue() {
		return _value;
	}

	public int getValueLength() {
		return _value.length;
	}

	public long getInt64() {
		return Codec.toInt64(_value);
	}

	public void setInt64(long value) {
		_value = Codec.fromInt64(value);
	}

	public String getString() {
		return Codec.toString(_value);
	}

	@Override
	public String toString() {
		return "[" + _type + "]" + getString();
	}

	/** Helpers for the value encodings shared by headers and bodies. */
	static final class Codec {
		static byte[] getBytes(String s) {
			if (s == null)
				return new byte[0];
			try {
				return s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return s.getBytes();
			}
		}

		static String toString(byte[] b) {
			if (b == null)
				return null;
			try {
				return new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(b);
			}
		}

		static long toInt64(byte[] b) {
			long v = 0;
			if (b == null)
				return 0;
			for (int i = Math.min(b.length, 8) - 1; i >= 0; i--)
				v = (v << 8) | (b[i] & 0xFF);
			return v;
		}

		static byte[] fromInt64(long value) {
			int n = 8;
			while (n > 1 && ((value >>> ((n - 1) * 8)) & 0xFF) == 0)
				n--;
			byte[] b = new byte[n];
			for (int i = 0; i < n; i++)
				b[i] = (byte) (value >>> (i * 8));
			return b;
		}
	}
}
