/*
 * Stores "operation-msg" pushes in one SQLite table and reads them back. getCreateTableSql gives
 * the schema, and that table must exist before insertAoeMsg, getAoeMsgList or deleteAoeMsg run.
 * All three of those methods work on DatabaseHelper.getDatabase(). Rows map field by field to
 * AoeActiveMsg, and every column except _ID is TEXT.
 */
package com.chinamobile.contacts.im.aoe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

import java.util.ArrayList;

public class AoeDBManager {

	/**
	 * Column names for the table; _ID comes from BaseColumns, so the key column is "_id".
	 */
	public class AoeMsgTable implements BaseColumns {
		public final static String TABLE_NAME = "AoeMsgTable";
		public final static String DATE = "date";
		public final static String STARTTIME = "startTime";
		public final static String ENDTIME = "endTime";
		public final static String MSG = "msg";
		public final static String URL = "url";
		public final static String TITLE = "title";

	}

	/**
	 * The statement has no IF NOT EXISTS, so it must run only against a database that does not yet
	 * have the table.
	 */
	public static String getCreateTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(AoeMsgTable.TABLE_NAME).append("(");
		sb.append(AoeMsgTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(AoeMsgTable.TITLE).append(" TEXT,");
		sb.append(AoeMsgTable.MSG).append(" TEXT,");
		sb.append(AoeMsgTable.URL).append(" TEXT,");
		sb.append(AoeMsgTable.STARTTIME).append(" TEXT,");
		sb.append(AoeMsgTable.ENDTIME).append(" TEXT,");
		sb.append(AoeMsgTable.DATE).append(" TEXT");
		sb.append(");");
		return sb.toString();
	}
	
	/**
	 * _ID is not put in the row, so AUTOINCREMENT assigns it and msg.id is left as it was. Returns
	 * the new row ID narrowed to int, or -1 when SQLite rejects the insert.
	 */
	public static int insertAoeMsg(AoeActiveMsg msg) {
		ContentValues cv = new ContentValues();
		cv.put(AoeMsgTable.DATE, msg.msgTime);
		cv.put(AoeMsgTable.TITLE, msg.title);
		cv.put(AoeMsgTable.MSG, msg.content);
		cv.put(AoeMsgTable.URL, msg.linkUrl);
		cv.put(AoeMsgTable.STARTTIME, msg.startTime);
		cv.put(AoeMsgTable.ENDTIME, msg.endTime);
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		return (int)db.insert(AoeMsgTable.TABLE_NAME, null, cv);
	}
	
	public static ArrayList<AoeMessage> getAoeMsgList(){
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		// Sorting by the autoincrement _ID descending puts the newest insert first; for example,
		// ids 1, 2, 3 come back as 3, 2, 1.
		Cursor c = db.query(AoeMsgTable.TABLE_NAME, null, null, null, null, null, AoeMsgTable._ID + " DESC");
		ArrayList<AoeMessage> list = new ArrayList<AoeMessage>();
		// A null cursor gives an empty list, and so does an empty table.
		while(c != null && c.moveToNext()){
			// Every row becomes an AoeActiveMsg, even though the list is typed by the base class.
			AoeActiveMsg msg = new AoeActiveMsg();
			msg.id = c.getInt(c.getColumnIndex(AoeMsgTable._ID)); 
			msg.msgTime = c.getString(c.getColumnIndex(AoeMsgTable.DATE));
			msg.startTime = c.getString(c.getColumnIndex(AoeMsgTable.STARTTIME));
			msg.endTime = c.getString(c.getColumnIndex(AoeMsgTable.ENDTIME));
			msg.title = c.getString(c.getColumnIndex(AoeMsgTable.TITLE));
			msg.content = c.getString(c.getColumnIndex(AoeMsgTable.MSG));
			msg.linkUrl = c.getString(c.getColumnIndex(AoeMsgTable.URL));
			list.add(msg);
		}
		ApplicationUtils.closeCursor(c);
		return list;
	}
	
	/**
	 * Removes the row whose _ID equals id; an id with no matching row deletes nothing and reports
	 * nothing.
	 */
	public static void deleteAoeMsg(int id){
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		 String where =  AoeMsgTable._ID + "=?";
		db.delete(AoeMsgTable.TABLE_NAME, where, new String[]{String.valueOf(id)});
	}
	
}
