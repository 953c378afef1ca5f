package com.cmcc.sso.utils.base64;

import com.cmcc.sso.utils.Base642;

import java.io.IOException;

/**
 * Base64 text (the PEM key files, line breaks allowed) to bytes.
 */
public final class ByteDecryptor {
	public byte[] decode(String text) throws IOException {
		try {
			return Base642.decodeBase64(text);
		} catch (RuntimeException e) {
			throw new IOException("bad base64 text");
		}
	}
}
