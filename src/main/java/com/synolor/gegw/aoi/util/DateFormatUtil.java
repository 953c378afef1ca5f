/*
 * Converts between Date values and the compact pattern yyyyMMddHHmmss.SSS using shared static
 * SimpleDateFormat instances. SimpleDateFormat keeps mutable parsing state, so each formatter is
 * paired with its own lock, and every use of the formatter happens while that lock is held.
 */
package com.synolor.gegw.aoi.util;

import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.StatusCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public final class DateFormatUtil {
	private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private final static SimpleDateFormat compactFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss.SSS");

	private static ReentrantLock dateTimeLock = new ReentrantLock();
	private static ReentrantLock dateLock = new ReentrantLock();
	private static ReentrantLock compactLock = new ReentrantLock();

	public static String formatCompact(Date date) {
		compactLock.lock();
		String str = compactFormat.format(date);
		compactLock.unlock();
		return str;
	}

	/**
	 * Returns epoch milliseconds. Text that cannot be parsed is reported as an
	 * AOIProtocolException carrying StatusCode._407.
	 */
	public static long parseCompact(String str) throws AOIProtocolException {
		try {
			compactLock.lock();
			return compactFormat.parse(str).getTime();
		} catch (ParseException e) {
			throw new AOIProtocolException(StatusCode._407);
		} finally {
			// Unlocking in finally releases the lock on both the normal path and the exception
			// path.
			compactLock.unlock();
		}
	}
}
