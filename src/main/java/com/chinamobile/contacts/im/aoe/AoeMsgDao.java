/*
 * Stores operation messages in the AoeMsgTable SQLite table and reads them back. createTableSql
 * defines the column names that insertMessage and queryMessages rely on, so all three must change
 * together. Only the operation fields are saved; the hasConfirm and forceView flags are not
 * stored.
 */
package com.chinamobile.contacts.im.aoe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.ArrayList;

public class AoeMsgDao {
	/**
	 * Returns the new row id narrowed to int; SQLiteDatabase.insert yields -1 when the row could
	 * not be written.
	 */
	public static int insertMessage(AoeOperationMsg msg) {
		ContentValues values = new ContentValues();

		values.put("date", msg.msgTime);
		values.put("title", msg.title);
		values.put("msg", msg.content);
		values.put("url", msg.url);
		values.put("startTime", msg.startTime);
		values.put("endTime", msg.endTime);

		SQLiteDatabase db = DatabaseHelper.getDatabase();
		int id = (int) db.insert("AoeMsgTable", null, values);
		return id;
	}

	public static ArrayList<AoeMessage> queryMessages() {
		SQLiteDatabase db = DatabaseHelper.getDatabase();

		// Sorted by _id DESC, so the most recently inserted message comes first.
		Cursor c = db.query("AoeMsgTable", null, null, null, null, null, "_id DESC");

		ArrayList<AoeMessage> msgs = new ArrayList<AoeMessage>();
		while (c != null && c.moveToNext()) {
			// Every row becomes an AoeOperationMsg, though the list is typed as the base class;
			// the confirm flags stay false.
			AoeOperationMsg msg = new AoeOperationMsg();
			msg.id = c.getInt(c.getColumnIndex("_id"));
			msg.msgTime = c.getString(c.getColumnIndex("date"));
			msg.startTime = c.getString(c.getColumnIndex("startTime"));
			msg.endTime = c.getString(c.getColumnIndex("endTime"));
			msg.title = c.getString(c.getColumnIndex("title"));
			msg.content = c.getString(c.getColumnIndex("msg"));
			msg.url = c.getString(c.getColumnIndex("url"));
			msgs.add(msg);
		}

		ApplicationUtils2.closeCursor(c);

		return msgs;
	}

	public static String createTableSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append("AoeMsgTable");
		sb.append("(");
		sb.append("_id");
		sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("title TEXT,");
		sb.append("msg TEXT,");
		sb.append("url TEXT,");
		sb.append("startTime TEXT,");
		sb.append("endTime TEXT,");
		sb.append("date TEXT");
		sb.append(");");
		return sb.toString();
	}
}
