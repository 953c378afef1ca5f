/*
 * Reads and writes the TASK table through the shared PBDatabaseHelper, mapping each row to a Task.
 * Queries select rows by type and appid, by package, by _id, or by fixed lists of type strings.
 * Those hard-coded lists in getALLTask, getAllNeedProcessTasks, getAllAppInfos and
 * deleteNotNeedProcessData divide the table into groups. Every read projects the same eight
 * columns in the same order and copies them into Task setters by cursor index. All public methods
 * are synchronized on the single instance from getInstance, so they run one at a time.
 */
package com.synolor.client.sdk.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synolor.middle.aoi.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskDAO {
	private static TaskDAO mInstance;
	private static PBDatabaseHelper dbHelper;

	/**
	 * Lazily builds the single instance; only the first Context is used.
	 */
	public synchronized static TaskDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TaskDAO(context);
		}
		return mInstance;
	}

	private TaskDAO(Context context) {
		// Sets the static helper that all methods share; it is the same helper object the other
		// DAOs use.
		dbHelper = PBDatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails; _id is left out so SQLite assigns it, and
	 * getTaskBySeqId later reads it back as a string.
	 */
	public synchronized long insert(Task task) {
		ContentValues values = new ContentValues();

		values.put("appid", task.getAppId());
		values.put("type", task.getType());
		values.put("content", task.getContent());
		values.put("packagename", task.getPackageName());
		values.put("status", task.getStatus());
		values.put("dt", task.getDt());
		values.put("timeout", task.getTimeout());

		// Gets the data repository in write mode
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long result = db.insert(DBParams.TABLE_TASK, null, values);

		return result;
	}

	public synchronized List<Task> getTaskByTypeAndAppId(String type, String appid) {

		// The setters below use this index order: 0 _id, 1 appid, 2 type, 3 content, 4
		// packagename, 5 status, 6 dt, 7 timeout. Adding a column means shifting the indexes in
		// every query method.
		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// Both conditions must hold, so a row with the right type but another appid is not
		// returned.
		String selection = "type=?" + " and " + "appid=?";
		String[] selectionArgs = { type, appid };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();

		// An empty result leaves the cursor after the last row, so the list comes back empty
		// rather than null.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

	public synchronized List<Task> getTaskByPackage(String packagename) {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// Matches every task of the package, whatever its type.
		String selection = "packagename=?";
		String[] selectionArgs = { packagename };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

	public synchronized List<Task> getALLTask() {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// In SQL a NULL type makes each != test unknown, so NULL-type rows are excluded too; a
		// POST row passes all four tests, while a REG row fails the second.
		String selection = "type!=?" + " and " + "type!=?"
				+ " and " + "type!=?" + " and " + "type!=?";

		String[] selectionArgs = { "", "REG", "unInstallApp", "DNS_REG" };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

	// tasks of the given package whose dt is not empty
	public synchronized List<Task> getTaskByUnREG(String packageName) {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// dt != '' is unknown for a NULL dt, so rows whose dt was never set are skipped along with
		// the empty ones.
		String selection = "packagename=?" + " and " + "dt"
				+ "!=?";

		String[] selectionArgs = { packageName, "" };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

	public synchronized Task getTaskBySeqId(String seqId) {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// seqId is bound as a string, and SQLite converts it to a number when comparing it against
		// the INTEGER primary key, so "5" matches row 5.
		String selection = "_id=?";
		String[] selectionArgs = { seqId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);
		Task task = null;

		cursor.moveToFirst();
		// At most one row can match the primary key; null is returned when none does, so callers
		// must check for it.
		if (!cursor.isAfterLast()) {
			task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			cursor.close();
		} else
			cursor.close();

		return task;
	}

	public synchronized List<Task> getAllNeedProcessTasks() {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// Either type matches; the POST rows returned here are the same rows
		// deleteNotNeedProcessData removes.
		String selection = "type=?" + " or " + "type=?";
		String[] selectionArgs = { "POST", "DNS_REG" };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

	public synchronized int deleteTaskByType(String type) {
		// Logs the type, then deletes every row of that type and returns the count removed.
		Log.i("========>>", " List<Task> deleteTaskByType(String type)" + type);
		String[] selectionArgs = { type };
		String selection = "type=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_TASK, selection, selectionArgs);
		return result;
	}

	public synchronized int deleteTaskByStatus(String statu) {
		Log.i("========>>", " int deleteTaskByStatus(String status)" + statu);
		String[] selectionArgs = { statu };
		String selection = "status=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_TASK, selection, selectionArgs);
		return result;
	}

	public synchronized int deleteNotNeedProcessData() {

		// Removes both POST and PSTA rows in one statement and returns how many were removed.
		String[] selectionArgs = { "POST", "PSTA" };
		String selection = "type=?" + " or " + "type=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_TASK, selection, selectionArgs);
		return result;
	}

	public synchronized int deleteTaskById(String id) {
		Log.i("========>>", "int  deleteTaskById(String id)" + id);
		String[] selectionArgs = { id };
		String selection = "_id=?";

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = db.delete(DBParams.TABLE_TASK, selection, selectionArgs);
		return result;

	}

	public synchronized void updateTask(Task task) {

		String selection = "_id=?";
		// The target row is the one whose _id equals task.getId(); if none matches, nothing
		// changes, and the affected count from update is dropped.
		String[] selectionArgs = { task.getId() };

		ContentValues values = new ContentValues();

		// Writing _id with its own value keeps the key unchanged while every other column is
		// overwritten, with NULL for any unset Task field.
		values.put("_id", task.getId());
		values.put("appid", task.getAppId());
		values.put("type", task.getType());
		values.put("content", task.getContent());
		values.put("packagename", task.getPackageName());
		values.put("status", task.getStatus());
		values.put("dt", task.getDt());
		values.put("timeout", task.getTimeout());

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.update(DBParams.TABLE_TASK, values, selection, selectionArgs);

	}

	public synchronized void deleteAll() {

		String[] selectionArgs = {};
		// An empty where clause deletes with no WHERE, so every TASK row is removed.
		String selection = "";

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// wait until no other thread holds the database lock
		while (db.isDbLockedByOtherThreads()) {
			try {
				// The method stays synchronized while it sleeps, so other calls on this DAO wait
				// until polling, repeated every 10 ms, ends.
				Thread.sleep(10);
				Log.i("========>>", "TASKDAO.deleteAll()   sleep 10ms");

			} catch (InterruptedException e) {
				// An interrupt only prints the trace; the loop keeps polling.
				e.printStackTrace();
			}

		}

		db.delete(DBParams.TABLE_TASK, selection, selectionArgs);

	}

	public synchronized List<Task> getAllAppInfos() {

		String[] projection = { "_id", "appid", "type", "content",
				"packagename", "status", "dt", "timeout" };

		// Returns the REG rows, one of the types that getALLTask leaves out.
		String selection = "type=?";
		String[] selectionArgs = { "REG" };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_TASK, projection, selection,
				selectionArgs, null, null, null);

		List<Task> result = new ArrayList<Task>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = new Task();
			task.setId(cursor.getString(0));
			task.setAppId(cursor.getString(1));
			task.setType(cursor.getString(2));
			task.setContent(cursor.getBlob(3));
			task.setPackageName(cursor.getString(4));
			task.setStatus(cursor.getString(5));
			task.setDt(cursor.getString(6));
			task.setTimeout(cursor.getString(7));
			result.add(task);
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}

}
