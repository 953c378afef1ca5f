/*
 * Turns newline-separated "key:value" lines into ContentValues for a sync record, renaming several
 * keys, choosing an action code and stamping the creation time; null input gives null.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.ContentValues;

import java.util.Date;
import java.util.regex.Pattern;

public class SyncValuesParser {
	/**
	 * Compiled once and shared by every parse.
	 */
	private static Pattern newlinePattern = Pattern.compile("\n");
	private static Pattern colonPattern = Pattern.compile(":");

	/**
	 * Only the text between the first and second colons is kept, so "errorMsg:a:b" stores "a", and
	 * lines without a colon are skipped. A repeated key keeps its last value. Keys match
	 * case-insensitively except "add" and "serverSkip", which must match exactly. A non-numeric
	 * sync_mode throws NumberFormatException.
	 */
	public static ContentValues parseSyncValues(String jsonStr,
                                                int sync_to_preference_key_server) {
		ContentValues cv = null;
		if (jsonStr != null) {

			int syncMode = 0;
			cv = new ContentValues();
			String[] lines = newlinePattern.split(jsonStr);

			for (String line : lines) {

				String[] parts = colonPattern.split(line);
				if (parts.length > 1) {
					if (parts[0].equals("add")) {
						cv.put("locadd", parts[1]);
					} else if (parts[0].equalsIgnoreCase("replace")) {
						cv.put("locreplace", parts[1]);
					} else if (parts[0].equalsIgnoreCase("delete")) {
						cv.put("locdelete", parts[1]);
					} else if (parts[0].equalsIgnoreCase("serverskip")) {
						cv.put("serverskip", parts[1]);
					} else if (parts[0].equals("serverSkip")) {
						cv.put("serverskip", parts[1]);
					} else if (parts[0].equalsIgnoreCase("serverNotSync"))
						cv.put("serverNotSync", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverAddIds"))
						cv.put("serverAddIds", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverUpdateIds"))
						cv.put("serverUpdateIds", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverDeleteIds"))
						cv.put("serverDeleteIds", parts[1]);
					else if (parts[0].equalsIgnoreCase("errorCode"))
						cv.put("errorCode", parts[1]);
					else if (parts[0].equalsIgnoreCase("errorMsg"))
						cv.put("errorMsg", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverBefore"))
						cv.put("serverbefore", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverAfter"))
						cv.put("serverafter", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverEqual"))
						cv.put("serverequal", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverSuccess"))
						cv.put("serverseccess", parts[1]);
					else if (parts[0].equalsIgnoreCase("serverFail"))
						cv.put("serverfail", parts[1]);
					else if (parts[0].equalsIgnoreCase("sync_token"))
						cv.put("sync_token", parts[1]);
					else if (parts[0].equalsIgnoreCase("sync_id"))
						cv.put("sync_id", parts[1]);
					else if (parts[0].equalsIgnoreCase("sync_mode"))
						syncMode = Integer.parseInt(parts[1]);
				}
			}
			// "sync_mode:1" forces action 100; otherwise the caller's value is stored.
			if (syncMode == 1) {
				cv.put("action", 100);
			} else {
				cv.put("action", sync_to_preference_key_server);
			}
			// Creation time in epoch milliseconds at parse time.
			cv.put("created", new Date().getTime());
		}
		return cv;
	}
}
