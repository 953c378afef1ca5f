package com.cmcc.sso.sdk.util;

import java.io.Closeable;

public final class IoUtil {
	/** Closes the stream, ignoring null and close errors. */
	public static void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			// nothing more to release
		}
	}
}
