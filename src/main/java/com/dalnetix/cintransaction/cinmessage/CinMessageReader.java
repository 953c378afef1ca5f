package com.dalnetix.cintransaction.cinmessage;

/**
 * Reads one whole CIN message (as written by CinMessage.toBytes) from a byte array, such as a
 * message carried in a body.
 */
public class CinMessageReader {

	public static CinMessage parse(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		int[] pos = new int[1];
		return read(data, 0, data.length, pos);
	}

	public CinMessage load(byte[] data) {
		return parse(data);
	}

	/**
	 * Reads the message that starts at offset; pos[0] gets the offset after it. Returns null when
	 * the data ends before the message does.
	 */
	static CinMessage read(byte[] data, int offset, int end, int[] pos) {
		int p = offset;
		if (p >= end)
			return null;
		byte first = data[p++];
		CinMessage msg = (first & 0x80) != 0 ? new CinResponse(first)
				: new CinRequest(first);
		while (true) {
			if (p >= end)
				return null;
			byte type = data[p++];
			if (type == CinMessage.END)
				break;
			if (type == CinMessage.BODY_TYPE) {
				if (p + 4 > end)
					return null;
				int len = ((data[p] & 0xFF) << 24) | ((data[p + 1] & 0xFF) << 16)
						| ((data[p + 2] & 0xFF) << 8) | (data[p + 3] & 0xFF);
				p += 4;
				if (len < 0 || len > end - p)
					return null;
				byte[] v = new byte[len];
				System.arraycopy(data, p, v, 0, len);
				p += len;
				msg.addBody(v);
			} else {
				if (p + 2 > end)
					return null;
				int len = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
				p += 2;
				if (p + len > end)
					return null;
				byte[] v = new byte[len];
				System.arraycopy(data, p, v, 0, len);
				p += len;
				msg.addHeader(new CinHeader(type, v));
			}
		}
		pos[0] = p;
		return msg;
	}
}
