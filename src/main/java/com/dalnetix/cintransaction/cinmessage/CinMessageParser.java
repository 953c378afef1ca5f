package com.dalnetix.cintransaction.cinmessage;

import java.util.LinkedList;

/**
 * Splits the bytes read from a socket into CIN messages. Bytes of a message that is not complete
 * yet are kept until the next read.
 */
public class CinMessageParser {
	private byte[] _pending = new byte[0];

	public static void initialize() {
	}

	public synchronized LinkedList<CinMessage> parse(byte[] buf, int length) {
		byte[] data = new byte[_pending.length + length];
		System.arraycopy(_pending, 0, data, 0, _pending.length);
		System.arraycopy(buf, 0, data, _pending.length, length);
		LinkedList<CinMessage> list = new LinkedList<CinMessage>();
		int offset = 0;
		int[] pos = new int[1];
		CinMessage msg;
		while ((msg = CinMessageReader.read(data, offset, data.length, pos)) != null) {
			list.add(msg);
			offset = pos[0];
		}
		_pending = new byte[data.length - offset];
		System.arraycopy(data, offset, _pending, 0, _pending.length);
		return list.isEmpty() ? null : list;
	}
}
