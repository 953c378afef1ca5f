package com.zentezo.yellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The yellow page's local store: one table of records (catalog, service, number, province, city),
 * each kept as its JSON text under its kind, id, parent id and name.
 */
public class YellowPageDb extends SQLiteOpenHelper {

	private static YellowPageDb instance;

	private final Context context;

	private YellowPageDb(Context context) {
		super(context, "asp_yp.db", null, 1);
		this.context = context;
	}

	public static synchronized YellowPageDb getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new YellowPageDb(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (kind TEXT, id TEXT, parent TEXT, name TEXT, json TEXT, PRIMARY KEY (kind, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void put(String kind, String id, String parent, String name, String json) {
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("id", id);
		values.put("parent", parent);
		values.put("name", name);
		values.put("json", json);
		getWritableDatabase().insertWithOnConflict("record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The JSON texts of one kind whose column (parent, or name with LIKE) matches, in insertion order. */
	public ArrayList<String> find(String kind, String column, String op, String value) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query("record", new String[] { "json" },
				"kind = ? AND " + column + " " + op + " ?", new String[] { kind, value }, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** All JSON texts of one kind, in insertion order. */
	public ArrayList<String> all(String kind) {
		return find(kind, "kind", "=", kind);
	}

	public int count(String kind) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM record WHERE kind = ?", new String[] { kind });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
