package com.synolor.client.sdk.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the APPS table: the applications registered with the push service. Every public
 * method is synchronized on the one shared instance.
 */
public class APPDAO {
	private static final String[] PROJECTION = { "_id", "appid", "type", "content", "packagename",
			"status", "dt", "timeout" };
	private static APPDAO mInstance;
	private PBDatabaseHelper dbHelper;

	public synchronized static APPDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new APPDAO(context);
		}
		return mInstance;
	}

	private APPDAO(Context context) {
		dbHelper = PBDatabaseHelper.getInstance(context);
	}

	private ContentValues toValues(APP app) {
		ContentValues values = new ContentValues();
		values.put("appid", app.getAppId());
		values.put("type", app.getType());
		values.put("content", app.getContent());
		values.put("packagename", app.getPackageName());
		values.put("status", app.getStatus());
		values.put("dt", app.getDt());
		values.put("timeout", app.getTimeout());
		return values;
	}

	/** Returns the new row id, or -1 if the insert fails. */
	public synchronized long insert(APP app) {
		return dbHelper.getWritableDatabase().insert(DBParams.TABLE_APPS, null, toValues(app));
	}

	public synchronized List<APP> getTaskByTypeAndAppId(String type, String appid) {
		return query("type=? and appid=?", new String[] { type, appid });
	}

	public synchronized List<APP> getTaskByPackage(String packagename) {
		return query("packagename=?", new String[] { packagename });
	}

	public synchronized void updateTask(APP app) {
		dbHelper.getWritableDatabase().update(DBParams.TABLE_APPS, toValues(app), "_id=?",
				new String[] { app.getId() });
	}

	public synchronized int deleteTaskByPackage(String packagename) {
		return dbHelper.getWritableDatabase().delete(DBParams.TABLE_APPS, "packagename=?",
				new String[] { packagename });
	}

	private List<APP> query(String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_APPS, PROJECTION, selection, selectionArgs, null,
				null, null);
		List<APP> result = new ArrayList<APP>();
		while (cursor.moveToNext()) {
			APP app = new APP();
			app.setId(cursor.getString(0));
			app.setAppId(cursor.getString(1));
			app.setType(cursor.getString(2));
			app.setContent(cursor.getBlob(3));
			app.setPackageName(cursor.getString(4));
			app.setStatus(cursor.getString(5));
			app.setDt(cursor.getString(6));
			app.setTimeout(cursor.getString(7));
			result.add(app);
		}
		cursor.close();
		return result;
	}
}
