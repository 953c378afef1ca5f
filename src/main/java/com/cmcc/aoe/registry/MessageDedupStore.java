package com.cmcc.aoe.registry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Ids of the push messages already delivered, so that a message the gateway sends again is
 * acknowledged but not delivered twice. Records older than a week are dropped.
 */
public final class MessageDedupStore {
	private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;
	private static MessageDedupStore instance;
	private final DatabaseHelper2 helper;

	private MessageDedupStore(Context context) {
		helper = DatabaseHelper2.getInstance(context);
	}

	public static synchronized MessageDedupStore getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDedupStore(context);
		}
		return instance;
	}

	public synchronized MessageRecord find(String msgId) {
		if (msgId == null) {
			return null;
		}
		Cursor c = helper.getReadableDatabase().query("msg_record", new String[] {"msgid", "time"},
				"msgid = ?", new String[] {msgId}, null, null, null);
		try {
			return c.moveToFirst() ? new MessageRecord(c.getString(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void add(MessageRecord record) {
		if (record.msgId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msgid", record.msgId);
		values.put("time", record.time);
		helper.getWritableDatabase().insertWithOnConflict("msg_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void cleanup() {
		String limit = String.valueOf(System.currentTimeMillis() - KEEP_MILLIS);
		helper.getWritableDatabase().delete("msg_record", "CAST(time AS INTEGER) < CAST(? AS INTEGER)", new String[] {limit});
	}
}
