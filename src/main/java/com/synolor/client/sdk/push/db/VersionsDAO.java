/*
 * Keeps version records per package and appid in the VERSIONS table through the shared
 * PBDatabaseHelper. Lookups by package or by appid return only the first row under a text sort on
 * versions. getAllVersions instead re-sorts the whole list in Java through Util.compareVersions.
 * Most methods are synchronized on the single instance from getInstance.
 */
package com.synolor.client.sdk.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synolor.middle.aoi.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VersionsDAO {
	private static VersionsDAO mInstance;
	private static PBDatabaseHelper dbHelper;

	/**
	 * Lazily builds the single instance; only the first Context is used.
	 */
	public synchronized static VersionsDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VersionsDAO(context);
		}
		return mInstance;
	}

	private VersionsDAO(Context context) {
		dbHelper = PBDatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the new row id, or -1 on failure; the table has no unique constraint, so a second
	 * insert for the same package adds another row rather than replacing the first.
	 */
	public synchronized long insert(Versions ver) {
		ContentValues values = new ContentValues();

		values.put("versions", ver.getVersion());
		values.put("packagenames", ver.getPackagename());
		values.put("appid", ver.getAppid());

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.insert(DBParams.TABLE_VERSIONS, null, values);

		return result;
	}

	/**
	 * Sorted by versions descending, then appid ascending. versions is text, so the list is sorted
	 * again with numeric parts compared by value: "10" comes before "9".
	 */
	public synchronized List<Versions> getAllVersions() {

		String[] projection = { "_id", "versions",
				"packagenames", "appid" };

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DBParams.TABLE_VERSIONS, projection, null,
				null, null, null, "versions desc ," + "appid"
						+ " asc");

		List<Versions> result = new ArrayList<Versions>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Versions task = new Versions();
			// Index 0 (_id) is queried but never copied into the result.
			task.setVersion(cursor.getString(1));
			task.setPackagename(cursor.getString(2));
			task.setAppid(cursor.getString(3));
			result.add(task);
			cursor.moveToNext();
		}

		cursor.close();
		// Collections.sort is stable, so rows with equal versions keep the appid ascending order
		// from the query.
		Collections.sort(result, new Comparator<Versions>() {
			public int compare(Versions a, Versions b) {
				// A null version sorts last: with a null and b set the result is 1 - 0 = 1, so a
				// goes after b; two nulls give 0.
				if (a.getVersion() == null || b.getVersion() == null)
					return (a.getVersion() == null ? 1 : 0) - (b.getVersion() == null ? 1 : 0);
				return Util.compareVersions(b.getVersion(), a.getVersion());
			}
		});

		return result;
	}

	public synchronized Versions getVersionByPackageName(String pkgName) {

		String[] projection = { "_id", "versions",
				"packagenames", "appid" };

		String selection = "packagenames=?";

		String[] selectionArgs = { pkgName };

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Text order ranks "9" above "10", so the row kept is the greatest version by string
		// comparison, not by the numeric order getAllVersions uses.
		Cursor cursor = db.query(DBParams.TABLE_VERSIONS, projection,
				selection, selectionArgs, null, null, "versions"
						+ " desc  ," + "appid" + " asc");
		Versions task = null;

		cursor.moveToFirst();
		// Only the first row is kept; null comes back when the package has no rows.
		if (!cursor.isAfterLast()) {
			task = new Versions();
			task.setVersion(cursor.getString(1));
			task.setPackagename(cursor.getString(2));
			task.setAppid(cursor.getString(3));
			cursor.close();
		} else
			cursor.close();

		return task;
	}

	public synchronized void delVersionByPackageName(String pkgName) {

		String selection = "packagenames=?";
		String[] selectionArgs = { pkgName };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row for the package, since the table allows duplicates.
		db.delete(DBParams.TABLE_VERSIONS, selection, selectionArgs);
	}

	public synchronized void delVersionALL() {

		// A null where clause deletes all rows of VERSIONS.
		String selection = null;
		String[] selectionArgs = null;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(DBParams.TABLE_VERSIONS, selection, selectionArgs);

	}

	/**
	 * Makes the same first-row choice under text ordering as getVersionByPackageName, but keyed on
	 * appid.
	 */
	public Versions getVersionByAppId(String appId) {

		String[] projection = { "_id", "versions",
				"packagenames", "appid" };

		String selection = "appid=?";

		String[] selectionArgs = { appId };

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(DBParams.TABLE_VERSIONS, projection,
				selection, selectionArgs, null, null, "versions"
						+ " desc  ," + "appid" + " asc");
		Versions task = null;

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			task = new Versions();
			task.setVersion(cursor.getString(1));
			task.setPackagename(cursor.getString(2));
			task.setAppid(cursor.getString(3));
			cursor.close();
		} else
			cursor.close();

		return task;
	}
}
