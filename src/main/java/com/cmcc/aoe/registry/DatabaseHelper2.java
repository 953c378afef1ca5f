package com.cmcc.aoe.registry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push service's database: the AOE versions of installed apps (VersionDao), the registered
 * apps and their tokens (AppInfoManager), cached push messages (AoiDataMsgDao) and the ids of
 * delivered messages (MessageDedupStore).
 */
public final class DatabaseHelper2 extends SQLiteOpenHelper {
	private static DatabaseHelper2 instance;

	private DatabaseHelper2(Context context) {
		super(context, "aoe_registry.db", null, 1);
	}

	public static synchronized DatabaseHelper2 getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper2(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE versions (_id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT, pkg_name TEXT,"
				+ " appid TEXT, service_name TEXT, add_time TEXT, aoe_config TEXT DEFAULT '0')");
		db.execSQL("CREATE TABLE apps (appid TEXT PRIMARY KEY, pkg_name TEXT, version TEXT, token TEXT,"
				+ " primary_appid TEXT, second_appid TEXT, app_key TEXT, extra TEXT)");
		db.execSQL("CREATE TABLE aoi_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, type TEXT, cont BLOB,"
				+ " msgid TEXT, taskid TEXT, msg_seq TEXT, push_type TEXT, push_property TEXT)");
		db.execSQL("CREATE TABLE msg_record (msgid TEXT PRIMARY KEY, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
