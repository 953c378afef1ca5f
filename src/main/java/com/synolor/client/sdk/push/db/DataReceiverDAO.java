/*
 * Stores and removes rows of the DATARECEIVER table through the one shared PBDatabaseHelper.
 * Callers get the single instance from getInstance. They then insert rows, read them back by
 * msgseq or appid, and delete them by msgseq, msgid, appid, _id or all at once. Every public
 * method is synchronized on that instance, so calls through it run one at a time. The other DAOs
 * share the same helper but lock their own instances.
 */
package com.synolor.client.sdk.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataReceiverDAO {
	private static DataReceiverDAO mInstance;
	private static PBDatabaseHelper dbHelper;

	/**
	 * Lazily builds the single instance; only the Context from the first call is used, and later
	 * arguments are ignored.
	 */
	public synchronized static DataReceiverDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DataReceiverDAO(context);
		}
		return mInstance;
	}

	private DataReceiverDAO(Context context) {
		// Fills the static helper field that every method reads; it is the same helper object the
		// other DAOs use.
		dbHelper = PBDatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert; _id is not set here, so SQLite
	 * assigns it.
	 */
	public synchronized long insert(DataReceiver task) {
		ContentValues values = new ContentValues();

		values.put("appid", task.getAppid());
		values.put("msgseq", task.getMsgseq());
		values.put("content", task.getContent());
		values.put("msgid", task.getMsgid());
		values.put("type", task.getType());

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.insert(DBParams.TABLE_DATARECEIVER, null, values);

		return result;
	}

	public synchronized List<DataReceiver> getTaskByMsgSeq(String msgSEQ) {

		// Cursor indexes 0 to 4 below follow this order; _id is not read, so the returned objects
		// carry no row id.
		String[] projection = { "appid", "msgseq", "content", "msgid", "type" };

		String selection = "msgseq=?";
		String[] selectionArgs = { msgSEQ };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_DATARECEIVER, projection,
				selection, selectionArgs, null, null, null);

		List<DataReceiver> result = new ArrayList<DataReceiver>();

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list, not null, is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {	
			DataReceiver task = new DataReceiver();
			task.setAppid(cursor.getString(0));
			task.setMsgseq(cursor.getString(1));
			task.setContent(cursor.getBlob(2));
			task.setMsgid(cursor.getString(3));
			task.setType(cursor.getString(4));
			result.add(task);
			cursor.moveToNext();
		}

		cursor.close();

		return result;
	}
	
/**
 * Uses the same row mapping as getTaskByMsgSeq, filtered on appid instead.
 */
public synchronized List<DataReceiver> getDataReceiveByAppId(String AppId) {
		
		String[] projection = { "appid", "msgseq", "content", "msgid", "type" };

		String selection = "appid=?";
		String[] selectionArgs = { AppId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_DATARECEIVER, projection,
				selection, selectionArgs, null, null, null);

		List<DataReceiver> result = new ArrayList<DataReceiver>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {	
			DataReceiver task = new DataReceiver();
			task.setAppid(cursor.getString(0));
			task.setMsgseq(cursor.getString(1));
			task.setContent(cursor.getBlob(2));
			task.setMsgid(cursor.getString(3));
			task.setType(cursor.getString(4));
			result.add(task);
			cursor.moveToNext();
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Deletes every row with this msgseq, not just one, and returns how many were removed.
	 */
	public synchronized int deleteReceiverByMSGSEQ(String MSGSEQ) {
		String[] selectionArgs = { MSGSEQ };
		String selection = "msgseq=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_DATARECEIVER, selection,
				selectionArgs);
		return result;
	}

	/**
	 * Rows read by this class hold no _id, so the id passed here has to come from somewhere other
	 * than its queries.
	 */
	public synchronized int deleteReceiverById(String id) {

		String[] selectionArgs = { id };
		String selection = "_id=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_DATARECEIVER, selection,
				selectionArgs);
		return result;

	}

	public synchronized int deleteReceiverByMSGID(String MSGID) {
		String[] selectionArgs = { MSGID };
		String selection = "msgid=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_DATARECEIVER, selection,
				selectionArgs);
		return result;
	}
	
	public synchronized int deleteReceiverByAppId(String APPID) {
		String[] selectionArgs = { APPID };
		String selection = "appid=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_DATARECEIVER, selection,
				selectionArgs);
		return result;
	}

	public synchronized void deleteAll() {

		String[] selectionArgs = {};
		// An empty where clause makes SQLite delete with no WHERE, which clears the whole table;
		// the row count is discarded.
		String selection = "";

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(DBParams.TABLE_DATARECEIVER, selection, selectionArgs);
	}
}
