/*
 * Stand-in for the SMS-parse host SDK's database access (not in this tree): the SDK's database
 * file in the running app's data folder. Its tables (such as tb_scenerule_config) are the host
 * SDK's schema and are not made here.
 */
package cn.com.xy.sms.sdk.db;

import android.app.ActivityThread;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private static final String DB_NAME = "smssdk.db";

	public static SQLiteDatabase getSQLiteDatabase() {
		return ActivityThread.currentApplication().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
