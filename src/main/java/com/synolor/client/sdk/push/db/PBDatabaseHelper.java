/*
 * Owns the single SQLite database file and creates its four tables the first time the file is
 * opened. Each DAO obtains this same instance through getInstance and asks it for readable or
 * writable databases.
 */
package com.synolor.client.sdk.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synolor.middle.aoi.util.Log;

public class PBDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * A string literal is never null, so TAG is always the arrow literal.
	 */
	private static final String TAG = "========>>" == null ? PBDatabaseHelper.class
			.getSimpleName() : "========>>";

	private static final boolean DBG = true;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	private static PBDatabaseHelper mInstance = null;

	/**
	 * Lazily builds the one helper; the Context from the first call is kept, and later ones are
	 * ignored.
	 */
	public synchronized static PBDatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PBDatabaseHelper(context);
		}
		return mInstance;
	}

	private PBDatabaseHelper(Context context) {
		super(context, DBParams.DB, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet.
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {

		// AUTOINCREMENT stops SQLite from reusing the _id values of deleted rows; APPS and TASK
		// share the same column layout.
		String CREATE_APP_TABLE_SQL = "CREATE TABLE "
				+ DBParams.TABLE_APPS
				+ " (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "appid text," 
				+ "type text , " 
				+ "content BLOB," 
				+ "packagename"
				+ " text , " 
				+ "status text ," 
				+ "dt text ," 
				+ "timeout"
				+ " text"
				+ ");";
		db.execSQL(CREATE_APP_TABLE_SQL);

		String CREATE_TASK_TABLE_SQL = "CREATE TABLE "
				+ DBParams.TABLE_TASK
				+ " (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "appid text," 
				+ "type text , " 
				+ "content BLOB," 
				+ "packagename"
				+ " text , " 
				+ "status text ," 
				+ "dt text ," 
				+ "timeout text" 
				+ ");";
		db.execSQL(CREATE_TASK_TABLE_SQL);

		String CREATE_DATARECEIVER_TABLE_SQL = "CREATE TABLE "
				+ DBParams.TABLE_DATARECEIVER 
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "appid text," 
				+ "type text , " 
				+ "content BLOB," 
				+ "msgid text , "
				+ "msgseq text" + ");";
		db.execSQL(CREATE_DATARECEIVER_TABLE_SQL);

		// This table spells its package column packagenames, unlike packagename in TASK, so
		// queries must use each exact spelling.
		String CREATE_VERSIONS_TABLE_SQL = "CREATE TABLE "
				+ DBParams.TABLE_VERSIONS 
				+ " (" 
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "versions"
				+ " text,"
				+ "packagenames"
				+ " text , "
				+ "appid text" + ");";
		db.execSQL(CREATE_VERSIONS_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs: no table is dropped or altered, and because createTables runs only from
		// onCreate, existing databases keep their schema.
		if (DBG)
			Log.w(TAG, "Upgrading Messages db from version " + oldVersion
					+ " to " + newVersion + ". All old data are removed");
	}

}
